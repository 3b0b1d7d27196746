/*
 * Lists phone contacts in the picker and, on a tap, fetches that contact's numbers and hands them
 * with the name to the picker callback. load stores the id and name pairs in row order, so
 * onItemClick can map a row index to a contact id.
 */
package unnamed

import android.content.Context
import android.provider.ContactsContract
import com.welsanor.contacts.picker.ContactPicker
import kotlinx.coroutines.launch

/**
 * The contact picker's tab of the phone's contacts (the Android contacts provider): a tap hands the contact's
 * name and numbers (number to label) to the picker.
 */
class PhoneContactsPresenter(
    context: Context,
    view: ContactPickerView,
    private val callback: ContactPicker.ContactPickerCallback
) : ContactPickerTab(context, view) {
    private var contacts = listOf<Pair<String, String>>()

    override suspend fun load(): List<Pair<String, String>> {
        // Keyed by contact id, so repeated rows of one contact collapse into a single entry; a
        // null display name becomes empty.
        val found = LinkedHashMap<String, String>()
        repository.getNativeContacts(SearchQuery(query)).data?.use { cursor ->
            while (cursor.moveToNext()) {
                found[cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID))] =
                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME)) ?: ""
            }
        }
        contacts = found.toList()
        return contacts.map { it.second to "" }
    }

    override fun onItemClick(index: Int) {
        val (id, name) = contacts[index]
        scope.launch {
            val numbers = LinkedHashMap<String, String>()
            // Keyed by number, so a number listed twice keeps only its last label.
            repository.getNumbersOfNativeContact(id).data?.forEach { (label, number) -> numbers[number] = label }
            callback.onSelected(name, numbers, query.isNotEmpty())
        }
    }
}
