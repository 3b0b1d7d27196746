package unnamed

import java.io.Serializable

/** Room row of the `Conversation` table: a chat with a group or with one user. */
data class ConversationGroup(
    var uid: Long = 0,
    var targetGroupUid: Long = 0,
    var targetUserUid: Long = 0,
    var isGroup: Boolean = false
) : Serializable
