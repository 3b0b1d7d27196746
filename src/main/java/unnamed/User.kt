package unnamed

import android.content.Context
import java.io.Serializable

/** Room row of the `User` table: an IM user (id@serverName). */
data class User(
    var uid: Long = 0,
    var id: String = "",
    var serverName: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var externalIdentifier: String = ""
) : Serializable {

    constructor(id: String, serverName: String) : this(0, id, serverName)

    /** Bare address of the user: id@serverName, or the id alone on the own server. */
    val jid: String
        get() = if (serverName.isEmpty()) id else "$id@$serverName"

    /** An external party (an SMS number) carries its external identifier. */
    val isExternal: Boolean
        get() = externalIdentifier.isNotEmpty()

    /** The id of the address-book contact of an SMS user, led by the prefix of its [AccountType]. */
    val rawId: String
        get() = externalIdentifier

    /** The address books an SMS user's contact comes from: the directory (system) or the phone's (native). */
    enum class AccountType(val prefix: String) {
        SYSTEM("system:"),
        NATIVE("native:")
    }

    /** A group's admin, among the members of a new group. */
    var isAdmin: Boolean = false

    /** True for the signed-in user. */
    fun isOnDevice(context: Context): Boolean = id == MessagingUtils.getLoginPrefs(context).uid

    fun getDisplayName(context: Context): String {
        val name = "$firstName $lastName".trim()
        return if (name.isNotEmpty()) name else id
    }
}
