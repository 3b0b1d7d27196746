package unnamed

import android.content.Context
import com.welsanor.contacts.R
import com.welsanor.contacts.picker.ContactPicker
import com.welsanor.frsiplibrary.applications.FrsipApplication
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The contact picker's tab of the app's contacts (the server phonebook's, as the Contacts tab keeps them):
 * a tap hands the contact's name and numbers (number to label) to the picker.
 */
class FrsipContactsPresenter(
    context: Context,
    view: ContactPickerView,
    private val callback: ContactPicker.ContactPickerCallback
) : ContactPickerTab(context, view) {
    private var contacts = listOf<Contact>()

    override suspend fun load(): List<Pair<String, String>> {
        val result = if (query.isEmpty()) repository.getContacts(false) else repository.searchContacts(SearchQuery(query))
        contacts = result.data ?: emptyList()
        return contacts.map { it.getDisplayName(context) to numbers(it).keys.joinToString(", ") }
    }

    override fun onItemClick(index: Int) {
        val contact = contacts[index]
        callback.onSelected(contact.getDisplayName(context), numbers(contact), query.isNotEmpty())
    }

    private fun numbers(contact: Contact): MutableMap<String, String> {
        val numbers = LinkedHashMap<String, String>()
        if (contact.phoneNumber.isNotEmpty()) numbers[contact.phoneNumber] = context.getString(R.string.contact_view_phone_number)
        if (contact.mobileNumber.isNotEmpty()) numbers[contact.mobileNumber] = context.getString(R.string.contact_view_mobile_number)
        if (contact.otherNumber.isNotEmpty()) numbers[contact.otherNumber] = context.getString(R.string.contact_view_other_number)
        if (contact.smsNumber.isNotEmpty()) numbers[contact.smsNumber] = context.getString(R.string.contact_view_sms_number)
        return numbers
    }
}

/** A tab of the contact picker: lists the rows [load] finds for the query typed; a tap picks the row at its index. */
abstract class ContactPickerTab(val context: Context, private val view: ContactPickerView) :
    ContactPicker, BaseContactAdapter.OnItemClickListener {
    val repository = ContactsRepository.create(context as FrsipApplication, context)
    val scope = MainScope()
    var query = ""
        private set

    init {
        view.setPresenter(this)
    }

    /** The rows (name, numbers) for [query]. */
    abstract suspend fun load(): List<Pair<String, String>>

    override fun start() {
        view.showContacts()
        setQuery(query)
    }

    override fun setQuery(criteria: String?) {
        query = criteria ?: ""
        scope.launch { view.setAdapter(ContactNamesAdapter(context as FrsipApplication, load(), this@ContactPickerTab)) }
    }

    override fun stop() {
        scope.coroutineContext.cancelChildren()
    }
}

/** The contact picker's rows: a name with its numbers under it. */
class ContactNamesAdapter(application: FrsipApplication, private val rows: List<Pair<String, String>>,
                          listener: OnItemClickListener) : BaseContactAdapter(application, listener) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = rows[position].first
        holder.numberView.text = rows[position].second
    }

    override fun getItemCount() = rows.size
}
