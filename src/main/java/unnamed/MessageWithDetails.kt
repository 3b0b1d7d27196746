package unnamed

import java.io.Serializable

/** A message with the rows that hang off it. */
data class MessageWithDetails(
    var message: Message2,
    var replyMessage: Message2? = null,
    var attachment: Attachment? = null,
    var location: Location2? = null,
    var systemMessage: SystemMessage? = null,
    var sender: User? = null
) : Serializable
