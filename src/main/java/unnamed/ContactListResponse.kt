package unnamed

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A phonebook API response: the contacts of a list, the contact saved, and whether the request succeeded.
 */
class ContactListResponse {
    @SerializedName(value = "contacts", alternate = ["list"])
    var contacts: List<Contact>? = null
    var contact: Contact? = null
    var success: Boolean = false

    companion object {
        @JvmStatic
        fun toJsonString(contacts: List<Contact>): String = Gson().toJson(contacts)
    }
}
