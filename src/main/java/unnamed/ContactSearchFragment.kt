/*
 * Builds its own view in code: a text field above a scrolling vertical list of cells. Each text
 * change reruns a contact query on a main-thread coroutine scope and replaces every cell with the
 * new result. Tapping a cell hands that contact back as the activity's result and closes the
 * activity. The scope lives as long as the fragment and is cancelled in onDestroy.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.virtualmeeting.ui.attendeesearch.components.ContactSearchCell
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The attendee search of [com.welsanor.virtualmeeting.ui.attendeesearch.VirtualMeetingContactSearchActivity]: the
 * app's contacts (those of the Contacts tab; search on the typed text) as [ContactSearchCell]s; the one tapped goes
 * back to the attendee dialog with its name, number and e-mail.
 */
class ContactSearchFragment : Fragment(), ContactSelectionCallback {
    /**
     * Main-thread scope that runs the contact queries, so the cells are only changed from
     * coroutines on the main thread.
     */
    private val scope = MainScope()
    private lateinit var cells: LinearLayout

    fun getFragmentTag(): String = "ContactSearchFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val search = EditText(requireContext())
        // Fires after every edit, so each keystroke starts a new query for the whole current text.
        search.doAfterTextChanged { show(it.toString()) }
        cells = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val root = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        root.addView(search)
        root.addView(ScrollView(requireContext()).apply { addView(cells) })
        // Fills the list with all contacts as soon as the view is made, before anything is typed.
        show("")
        return root
    }

    private fun show(term: String) {
        // Cancels the query launched for the previous text before starting the one for the current
        // text.
        scope.coroutineContext.cancelChildren()
        scope.launch {
            val repository = ContactsRepository.create(requireActivity().application as FrsipApplication, requireContext())
            // An empty term lists all contacts with forceFetch false. Any other term is wrapped in
            // a SearchQuery and searched.
            val result = if (term.isEmpty()) repository.getContacts(false) else repository.searchContacts(SearchQuery(term))
            // The old cells are removed only once the new result has arrived, so the previous list
            // stays visible while a query runs.
            cells.removeAllViews()
            // A result whose data is null leaves the list empty instead of throwing.
            for (contact in result.data ?: emptyList()) {
                val cell = ContactSearchCell<ContactInfo2>(requireContext(), null)
                // Each cell carries the contact's primary number, display name and e-mail, and
                // reports a tap back to this fragment.
                cell.setContact(ContactInfo2(contact.primaryNumber, contact.getDisplayName(requireContext()), contact.email),
                    this@ContactSearchFragment)
                cells.addView(cell)
            }
        }
    }

    override fun onContactSelected(contact: ContactInfo2) {
        val data = Intent().putExtra(IntentExtras.extraContactName(), contact.name)
            .putExtra(IntentExtras.extraContactPhone(), contact.number)
            .putExtra(IntentExtras.extraContactEmail(), contact.mail)
        // The name, phone and e-mail go back as extras under the result code from IntentExtras.
        // Finishing then returns them to the activity that started this one.
        requireActivity().setResult(IntentExtras.resultCodeContactSelected(), data)
        requireActivity().finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope cancels any query still running, together with the fragment.
        scope.cancel()
    }
}
