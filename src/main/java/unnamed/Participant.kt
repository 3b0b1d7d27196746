package unnamed

import java.io.Serializable

/** Room row of the `Participant` table: a user's membership of a group. */
data class Participant(
    var userUid: Long = 0,
    var groupUid: Long = 0,
    var isAdmin: Boolean = false,
    var uid: Long = 0
) : Serializable
