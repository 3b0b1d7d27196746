package unnamed

import java.io.Serializable

/** Room row of the `SystemMessage` table: a group event (join, leave, rename...). */
data class SystemMessage(
    var inMessageId: String = "",
    var userInvolvedUid: Long = 0,
    var type: Int = 0,
    var usersInvolvedUid: String? = null,
    var oldDisplay: String? = null,
    var details: String? = null
) : Serializable
