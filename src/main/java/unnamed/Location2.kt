package unnamed

import java.io.Serializable

/** Room row of the `Location` table: the location shared by a message. */
data class Location2(
    var inMessageId: String = "",
    var isLive: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
) : Serializable
