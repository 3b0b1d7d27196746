package unnamed

import java.io.Serializable

/** A conversation with its group or user, its last message and its unread count (the `conversation_detail` extra). */
data class ConversationDetails(
    var conversation: ConversationGroup? = null,
    var group: ContactInfo? = null,
    var user: User? = null,
    var displayMessage: MessageWithDetails? = null,
    var unreadCount: Int = 0
) : Serializable
