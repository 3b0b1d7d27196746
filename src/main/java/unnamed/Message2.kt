package unnamed

import java.io.Serializable
import java.util.Date

/** Room row of the `Message` table. */
data class Message2(
    var id: String = "",
    var inConversationUid: Long = 0,
    var dateTime: Date? = null,
    var body: String? = null,
    var state: Int = 0,
    var replyMessageId: String? = null,
    var isIncoming: Boolean = false,
    var isRead: Boolean = false,
    var senderUserUid: Long? = null,
    var isSms: Boolean = false
) : Serializable {

    /** An outgoing message of the signed-in user ([senderId]) written at [time]. */
    constructor(id: String, inConversationUid: Long, time: Long, body: String, replyMessageId: String,
                senderId: String, isSms: Boolean) :
            this(id, inConversationUid, Date(time), body, 0, replyMessageId, false, true, null, isSms)
}
