package unnamed

import android.content.Context
import com.welsanor.messaging.crosssite.DomainManager
import java.io.Serializable

/**
 * A contact offered when starting a chat: its name and the number (extension) picked to reach it, IM or SMS,
 * out of the numbers it has.
 */
class ContactNumber(
    var name: String = "",
    var title: String = "",
    var type: String = "IM",
    var address: String? = null,
    private var avatar: String? = null,
    var localPhotoUri: String? = null,
    var isNewRecipient: Boolean = false
) : Serializable {
    /** All the numbers of the contact, by label ("IM" for the IM user). */
    val extensions: LinkedHashMap<String, String> = LinkedHashMap()
    var isSelected: Boolean = false

    val badgeCount: Int?
        get() = extensions.size

    fun setExtension(type: String?, extension: String?) {
        if (type != null) this.type = type
        if (extension != null) address = extension
    }

    fun getmSelectedExtension(): String = address ?: ""

    /** The IM user (or number) picked. */
    val extension: String
        get() = getmSelectedExtension()

    fun getDomain(context: Context): String = DomainManager.getDomain(context)

    fun getJid(context: Context): String = DomainManager.getPrivateJid(context, extension, null)

    fun isLocalContact(): Boolean = localPhotoUri != null

    fun getLocalAvatar(context: Context): String? = localPhotoUri

    fun getAvatarUrl(): String? = avatar ?: address

    /** Fewer members fit a group with SMS recipients. */
    fun hasSmallGroupLimit(): Boolean = type != "IM"

    companion object {
        /** The contact reached on its IM user, with its IM user and mobile number to switch between. */
        @JvmStatic
        fun of(context: Context, contact: Contact): ContactNumber {
            val name = contact.getDisplayName(context)
            val imUser = contact.imUser ?: ""
            return ContactNumber(name, name, "IM", imUser).apply {
                if (imUser.isNotEmpty()) extensions["IM"] = imUser
                contact.mobileNumber?.takeIf { it.isNotEmpty() }?.let { extensions["SMS"] = it }
            }
        }
    }
}
