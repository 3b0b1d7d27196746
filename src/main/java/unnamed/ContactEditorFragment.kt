/*
 * Shows a form for adding one contact to the server phonebook or editing one, with
 * ContactEditorViewModel doing the validation and saving. The fragment attaches text watchers from
 * the view model to seven fields, then observes its LiveData for the title, the loaded contact,
 * per-field errors, status messages, and the duplicate and finished events. On first creation it
 * picks add or edit mode from ContactDetailFragment.editingContact. Saving reads all sixteen
 * fields into a new Contact. On the duplicate or finished event, close clears editingContact and
 * leaves the screen.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.welsanor.contacts.R
import com.welsanor.contacts.refactor.edit.animateCompanyLayout
import com.welsanor.contacts.refactor.edit.animateNameLayout
import com.welsanor.contacts.refactor.edit.animateNumberLayout
import kotlinx.coroutines.launch
import org.linphone.RootMainActivity

/**
 * The contact editor that RootMainActivity#getContactEditFragment (ActivityId.FRSIPCONTACTEDIT) and
 * RootRemoteContactEditorActivity show: adds a contact to the server phonebook, or edits the one that the
 * contact detail screen opened for editing ([ContactDetailFragment.editingContact]).
 */
abstract class ContactEditorFragment : Fragment() {

    /**
     * Set in onCreateView. onViewCreated and the click handlers use it, so they need onCreateView
     * to have run first.
     */
    lateinit var binding: ContactEditorBinding
    /**
     * Also set in onCreateView, before onViewCreated observes it.
     */
    lateinit var viewModel: ContactEditorViewModel
    /**
     * true means the extra name fields are collapsed. Each click passes the current state to the
     * animation and then flips it.
     */
    private var namesCollapsed = true
    private var numbersCollapsed = true
    private var companyCollapsed = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContactEditorBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so it survives a configuration change. That is why
        // onViewCreated calls initMode only when there is no saved state.
        viewModel = ViewModelProvider(this, ViewModelFactory.create(requireActivity().application))[ContactEditorViewModel::class.java]
        // Only first, last and other name, the three numbers and email get watchers from the view
        // model; the other nine fields have none.
        binding.editTextFirstName.addTextChangedListener(viewModel.createFirstNameWatcherFormatted())
        binding.editTextLastName.addTextChangedListener(viewModel.createLastNameFormattedWatcher())
        binding.editTextOtherName.addTextChangedListener(viewModel.createOtherNameWatcher())
        binding.editTextPhoneNumber.addTextChangedListener(viewModel.createPhoneWatcher())
        binding.editTextMobileNumber.addTextChangedListener(viewModel.createMobileWatcher())
        binding.editTextOtherNumber.addTextChangedListener(viewModel.createOtherWatcher())
        binding.editTextEmail.addTextChangedListener(viewModel.createEmailWatcher())
        binding.toolbar.inflateMenu(R.menu.save_menu)
        // Any item of the save menu triggers saving with the fields as shown. Returning true marks
        // the click as handled.
        binding.toolbar.setOnMenuItemClickListener {
            viewModel.saveContact(readContact())
            true
        }
        binding.layoutMoreNames.setOnClickListener {
            // The animation gets the state from before the flip: the first click passes true, the
            // second false.
            lifecycleScope.launch { animateNameLayout(namesCollapsed) }
            namesCollapsed = !namesCollapsed
        }
        binding.layoutMorePhone.setOnClickListener {
            lifecycleScope.launch { animateNumberLayout(numbersCollapsed) }
            numbersCollapsed = !numbersCollapsed
        }
        binding.layoutMoreCompany.setOnClickListener {
            lifecycleScope.launch { animateCompanyLayout(companyCollapsed) }
            companyCollapsed = !companyCollapsed
        }
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getTitleResId().observe(viewLifecycleOwner) { binding.toolbar.setTitle(it) }
        viewModel.getContactData().observe(viewLifecycleOwner) { show(it) }
        viewModel.getEmptyNameError().observe(viewLifecycleOwner) { binding.inputLayoutFirstName.error = it }
        viewModel.getEmptyNumberError().observe(viewLifecycleOwner) { binding.inputLayoutPhoneNumber.error = it }
        viewModel.getMobileNumberError().observe(viewLifecycleOwner) { binding.inputLayoutMobileNumber.error = it }
        viewModel.getOtherNumberError().observe(viewLifecycleOwner) { binding.inputLayoutOtherNumber.error = it }
        viewModel.getEmailError().observe(viewLifecycleOwner) { binding.inputLayoutEmail.error = it }
        viewModel.getStatusMessage().observe(viewLifecycleOwner) {
            // Null or empty messages are ignored, so only real text shows a toast.
            if (!it.isNullOrEmpty()) Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
        }
        // The Boolean carried by the event is ignored; any duplicate event closes the editor.
        viewModel.getDuplicateFlag().observe(viewLifecycleOwner, EventObserver<Boolean> { close() })
        viewModel.getFinishedEvent().observe(viewLifecycleOwner) { close() }
        val editing = ContactDetailFragment.editingContact
        if (savedInstanceState == null) {
            // Edit mode needs an editingContact whose lastUserId is exactly "edit". Otherwise mode
            // 0 with a null id starts a new contact.
            val edit = editing != null && editing.lastUserId == "edit"
            // Runs only on first creation, so a rotation keeps the view model's loaded state
            // instead of starting it again.
            viewModel.initMode(if (edit) 1 else 0, if (edit) editing!!.contactId else null, null)
        }
    }

    /**
     * Copies sixteen fields into the views. setText also runs the watchers attached in
     * onCreateView.
     */
    private fun show(contact: Contact) {
        binding.editTextFirstName.setText(contact.firstName)
        binding.editTextLastName.setText(contact.lastName)
        binding.editTextFirstPronunciation.setText(contact.firstNamePronunciation)
        binding.editTextLastPronunciation.setText(contact.lastNamePronunciation)
        binding.editTextOtherName.setText(contact.otherName)
        binding.editTextNameTitle.setText(contact.nameTitle)
        binding.editTextPhoneNumber.setText(contact.phoneNumber)
        binding.editTextMobileNumber.setText(contact.mobileNumber)
        binding.editTextOtherNumber.setText(contact.otherNumber)
        binding.editTextSmsNumber.setText(contact.smsNumber)
        binding.editTextFaxNumber.setText(contact.fax)
        binding.editTextEmail.setText(contact.email)
        binding.editTextCompany.setText(contact.company)
        binding.editTextJobTitle.setText(contact.jobTitle)
        binding.editTextDepartment.setText(contact.department)
        binding.editTextLocation.setText(contact.location)
    }

    /** The contact as the fields show it. */
    private fun readContact(): Contact = Contact().apply {
        // Each value is trimmed, so "  Ann " is saved as "Ann". The id and any other fields keep
        // the defaults of a new Contact.
        firstName = binding.editTextFirstName.text.toString().trim()
        lastName = binding.editTextLastName.text.toString().trim()
        firstNamePronunciation = binding.editTextFirstPronunciation.text.toString().trim()
        lastNamePronunciation = binding.editTextLastPronunciation.text.toString().trim()
        otherName = binding.editTextOtherName.text.toString().trim()
        nameTitle = binding.editTextNameTitle.text.toString().trim()
        phoneNumber = binding.editTextPhoneNumber.text.toString().trim()
        mobileNumber = binding.editTextMobileNumber.text.toString().trim()
        otherNumber = binding.editTextOtherNumber.text.toString().trim()
        smsNumber = binding.editTextSmsNumber.text.toString().trim()
        fax = binding.editTextFaxNumber.text.toString().trim()
        email = binding.editTextEmail.text.toString().trim()
        company = binding.editTextCompany.text.toString().trim()
        jobTitle = binding.editTextJobTitle.text.toString().trim()
        department = binding.editTextDepartment.text.toString().trim()
        location = binding.editTextLocation.text.toString().trim()
    }

    /** Back to the screen that opened the editor. */
    private fun close() {
        // Cleared so the next editor opened starts in add mode, unless the detail screen sets it
        // again.
        ContactDetailFragment.editingContact = null
        // Inside RootMainActivity the editor is a back-stack fragment and is popped. Anywhere else
        // it finishes its own activity.
        if (activity is RootMainActivity) parentFragmentManager.popBackStack() else activity?.finish()
    }
}
