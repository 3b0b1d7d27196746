/*
 * Backs a screen that creates or edits one contact, keeping per-field validity flags and exposing
 * errors, events and progress to the screen through LiveData getters. Text watchers built here set
 * the flags and record which name and number fields hold text. saveContact checks those flags
 * through validateInput, builds a merged contact and sends it to the repository, either as a new
 * record or as an update. Edit mode depends on initMode running first, because it loads the stored
 * contact into originalContact, and both saveContact and selectContact read that field.
 */
package unnamed

import android.telephony.PhoneNumberUtils
import android.text.Html
import android.text.TextWatcher
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welsanor.contacts.R
import kotlinx.coroutines.launch

/**
 * View model for creating and editing a contact.
 */
class ContactEditorViewModel(private val contactsRepository: ContactsRepository) :
    BaseContactViewModel(contactsRepository) {

    companion object {
        private const val MODE_ADD = 0

        private const val MODE_EDIT = 1
    }

    /**
     * Starts at 0, which equals MODE_ADD, so before initMode runs the view model behaves as in add
     * mode.
     */
    private var mode: Int = 0

    /**
     * Set only by FetchContactResultHandler when a fetch returns data, and stays null in add mode
     * or after an empty fetch.
     */
    private var originalContact: Contact? = null

    /**
     * Every validity flag starts true, so a field that the user never edits does not block saving.
     */
    private var phoneValid = true

    private var mobileValid = true

    private var otherValid = true

    private var numbersValid = true

    private var firstNameValid = true

    private var lastNameValid = true

    private var emailValid = true

    /**
     * Tags of the number fields that currently hold text. The phone, mobile and other watchers add
     * or remove their tag, and validateInput needs at least one tag present.
     */
    private var filledNumberFields = hashSetOf<String>()

    /**
     * Tags of the name fields that currently hold text. This set is separate from the number set,
     * so the name tag "other" and the number tag "other" never collide.
     */
    private var filledNameFields = hashSetOf<String>()

    private val finishedEvent = MutableLiveData<Boolean>()

    private val loadingFlag = MutableLiveData<Boolean>()

    private val savingFlag = MutableLiveData<Boolean>()

    private val titleResId = MutableLiveData<Int>()

    private val contactData = MutableLiveData<Contact>()

    private val statusMessage = MutableLiveData<String>()

    private val emptyNameError = MutableLiveData<String>()

    private val emptyNumberError = MutableLiveData<String>()

    private val phoneError = MutableLiveData<String>()

    private val mobileNumberError = MutableLiveData<String>()

    private val otherNumberError = MutableLiveData<String>()

    private val nameError = MutableLiveData<String>()

    private val lastNameError = MutableLiveData<String>()

    private val lastNameHint = MutableLiveData<String>()

    private val emailError = MutableLiveData<String>()

    private val emptyNameEvent = MutableLiveData<Event<Boolean>>()

    private val invalidNumberEvent = MutableLiveData<Event<Boolean>>()

    private val invalidEmailEvent = MutableLiveData<Event<Boolean>>()

    private val duplicateEvent = MutableLiveData<Event<Boolean>>()

    private val selectContactEvent = MutableLiveData<Event<Contact>>()

    private val toastEvent = MutableLiveData<Event<String>>()

    // Builds the suspend call that stores a new contact
    private var addContactAction: (Contact) -> suspend () -> Resource<Contact> = { contact ->
        { contactsRepository.saveContact(contact) }
    }

    // Builds the suspend call that updates an existing contact
    private var editContactAction: (Contact) -> suspend () -> Resource<Boolean> = { contact ->
        { contactsRepository.updateContact(contact) }
    }

    /**
     * Pushes an error string or event for each failed check, and returns true only when all nine
     * conditions hold. This method only sets errors and never clears them. The watchers clear
     * their own error when the user edits a field again.
     */
    fun validateInput(): Boolean {
        val hasName = filledNameFields.isNotEmpty()
        val hasNumber = filledNumberFields.isNotEmpty()
        if (!hasName) {
            emptyNameError.value = getContext().getString(R.string.please_enter_name)
            emptyNameEvent.value = Event(true)
        }
        if (!hasNumber) {
            emptyNumberError.value = getContext().getString(R.string.please_enter_number)
        }
        if (!phoneValid) {
            phoneError.value = getContext().getString(R.string.invalid_number)
        }
        if (!mobileValid) {
            mobileNumberError.value = getContext().getString(R.string.invalid_number)
        }
        if (!otherValid) {
            otherNumberError.value = getContext().getString(R.string.invalid_number)
        }
        // numbersValid is set by createFirstNameWatcher, and firstNameValid is set by
        // createLastNameWatcherDigits. Each of them writes both nameError and lastNameError.
        if (!numbersValid) {
            nameError.value = getContext().getString(R.string.contacts_invalid)
        }
        if (!numbersValid) {
            lastNameError.value = getContext().getString(R.string.invalid_number)
        }
        if (!firstNameValid) {
            nameError.value = getContext().getString(R.string.contacts_invalid)
        }
        if (!firstNameValid) {
            lastNameError.value = getContext().getString(R.string.invalid_number)
        }
        if (!lastNameValid) {
            lastNameHint.value = getContext().getString(R.string.invalid_number)
        }
        // Neither an empty name nor a false lastNameValid raises invalidNumberEvent, so a failure
        // of only those checks shows field errors without this event.
        if (!firstNameValid || !hasNumber || !phoneValid || !mobileValid || !otherValid || !numbersValid) {
            invalidNumberEvent.value = Event(true)
        }
        if (!emailValid) {
            emailError.value = getContext().getString(R.string.invalid_email)
            invalidEmailEvent.value = Event(true)
        }
        return hasName && hasNumber && phoneValid && mobileValid && otherValid && numbersValid && firstNameValid && lastNameValid && emailValid
    }

    /**
     * The loading state is shown before the coroutine launches. On success, the success message
     * and duplicateEvent are both emitted. On failure, the error's string is shown, or null when
     * the result has no error.
     */
    fun addContact(createdContact: Contact) {
        showLoading()
        viewModelScope.launch {
            processResponse(addContactAction(createdContact)()) { result ->
                if (result.status == Resource.Status.SUCCESS) {
                    statusMessage.value = contactsRepository.context.getString(R.string.message_add_contact_success)
                    duplicateEvent.value = Event(true)
                } else {
                    statusMessage.value = result.error?.toString()
                }
            }
        }
    }

    fun editContact(updatedContact: Contact) {
        showLoading()
        viewModelScope.launch {
            // The handler is a separate class that receives this view model, so it can write the
            // view model's private status message and finished state.
            processResponse(editContactAction(updatedContact)(), EditContactResultHandler(this@ContactEditorViewModel))
        }
    }

    /**
     * Returns the text between the first "(" and the first ")" after passing it through
     * Html.fromHtml. It only does this when the input also contains "+". For example, "+(44)123"
     * gives "44". Any input without "+" or without both brackets gives an empty string. Because
     * substring runs from the "(" up to the ")", the "(" must come before the ")".
     */
    fun extractBracketedText(snumber: String): String {
        var stn = ""
        if (snumber.contains("+")) {
            if (snumber.contains("(") && snumber.contains(")")) {
                val start = snumber.indexOf("(")
                val end = snumber.indexOf(")")
                val sc = snumber.substring(start + 1, end)
                stn = stn + Html.fromHtml(sc)
            }
        }
        return stn
    }

    /**
     * The counterpart of extractBracketedText. For example, "+(44)123" gives "123". Input without
     * "+" or without both brackets is returned unchanged.
     */
    fun stripBracketedPrefix(snumber: String): String {
        var stn = snumber
        if (snumber.contains("+")) {
            if (snumber.contains("(") && snumber.contains(")")) {
                val end = snumber.indexOf(")")
                val sc = snumber.substring(end + 1)

                stn = ""
                stn += Html.fromHtml(sc)
            }
        }
        return stn
    }

    fun formatPhoneWithCountryCode(prependnumber: String, activeNumber: String): String {
        // Rebuilds the form that the two methods above parse. For example, "44" and "123" give
        // "+(44)123", and an empty prefix returns activeNumber as it is.
        return if (prependnumber.isNotEmpty()) "+($prependnumber)$activeNumber" else activeNumber
    }

    /**
     * The result is handled by FetchContactResultHandler, which sets originalContact only when the
     * response carries data.
     */
    fun fetchContactDetails(recordId: String) {
        viewModelScope.launch {
            val response = contactsRepository.getContact(recordId)

            processResponse(response, FetchContactResultHandler(this@ContactEditorViewModel))
        }
    }

    /**
     * Any mode other than MODE_ADD gets the edit title, but a fetch happens only for exactly
     * MODE_EDIT with a non-null recordId. A non-null queryContents is passed on as a one-time
     * toast.
     */
    fun initMode(mode: Int, recordId: String?, queryContents: String?) {
        this.mode = mode
        titleResId.value = if (mode == MODE_ADD) R.string.add_contact else R.string.edit_contact

        if (mode == MODE_EDIT && recordId != null) {
            fetchContactDetails(recordId)
        }

        queryContents?.let {
            toastEvent.value = Event(it)
        }
    }

    /**
     * A null value becomes true and every later call negates the value, so observers see true,
     * false, true and so on, not a fixed "done" value. The two methods below follow the same
     * pattern.
     */
    fun toggleFinished() {
        finishedEvent.value = if (finishedEvent.value == null) true else finishedEvent.value?.not()
    }

    fun toggleSaving() {
        savingFlag.value = if (savingFlag.value == null) true else savingFlag.value?.not()
    }

    fun toggleLoading() {
        loadingFlag.value = if (loadingFlag.value == null) true else loadingFlag.value?.not()
    }

    fun getToastEvent(): LiveData<Event<String>> = toastEvent

    fun getStatusMessage(): LiveData<String> = statusMessage

    fun getTitleResId(): LiveData<Int> = titleResId

    fun getContactData(): LiveData<Contact> = contactData

    fun getLoadingFlag(): LiveData<Boolean> = loadingFlag

    fun getSavingFlag(): LiveData<Boolean> = savingFlag

    fun getFinishedEvent(): LiveData<Boolean> = finishedEvent

    fun getDuplicateFlag(): LiveData<Event<Boolean>> = duplicateEvent

    fun getSelectEvent(): LiveData<Event<Contact>> = selectContactEvent

    fun getEmptyNameEvent(): LiveData<Event<Boolean>> = emptyNameEvent

    fun getInvalidNumberEvent(): LiveData<Event<Boolean>> = invalidNumberEvent

    fun getInvalidEmailEvent(): LiveData<Event<Boolean>> = invalidEmailEvent

    fun getEmptyNameError(): LiveData<String> = emptyNameError

    fun getEmptyNumberError(): LiveData<String> = emptyNumberError

    fun getPhoneError(): LiveData<String> = phoneError

    fun getMobileNumberError(): LiveData<String> = mobileNumberError

    fun getOtherNumberError(): LiveData<String> = otherNumberError

    fun getNameError(): LiveData<String> = nameError

    fun getLastNameError(): LiveData<String> = lastNameError

    fun getLastNameHint(): LiveData<String> = lastNameHint

    fun getEmailError(): LiveData<String> = emailError

    fun createFirstNameWatcherFormatted(): TextWatcher {
        return createNameWatcher("first", FirstNameFormatter::format)
    }

    fun createLastNameFormattedWatcher(): TextWatcher {
        return createNameWatcher("last", LastNameFormatter::format)
    }

    fun createMobileWatcher(): TextWatcher {
        return createNumberWatcher("mobile") {
            mobileNumberError.value = ""
            // PhoneNumberUtils.isGlobalPhoneNumber judges the number. An empty field is accepted
            // so that a cleared optional number stays valid. Emptiness itself is tracked by
            // createNumberWatcher.
            mobileValid = PhoneNumberUtils.isGlobalPhoneNumber(it) || it.isEmpty()
        }
    }

    fun createOtherNameWatcher(): TextWatcher {
        return createNameWatcher("other", OtherNameFormatter::format)
    }

    fun createOtherWatcher(): TextWatcher {
        return createNumberWatcher("other") {
            otherNumberError.value = ""
            otherValid = PhoneNumberUtils.isGlobalPhoneNumber(it) || it.isEmpty()
        }
    }

    fun createPhoneWatcher(): TextWatcher {
        return createNumberWatcher("phone") {
            phoneError.value = ""
            phoneValid = PhoneNumberUtils.isGlobalPhoneNumber(it) || it.isEmpty()
        }
    }

    /**
     * Sets numbersValid, which is true only when the text is all ASCII digits or empty. This
     * watcher does not go through createNameWatcher, so it does not update filledNameFields.
     */
    fun createFirstNameWatcher(): TextWatcher {
        return createTextWatcher {
            nameError.value = ""
            lastNameError.value = ""
            numbersValid = "^[0-9]*$".toRegex().matches(it) || it.isEmpty()
        }
    }

    fun createLastNameWatcher(): TextWatcher {
        return createTextWatcher {
            lastNameHint.value = ""
            lastNameValid = "^[0-9]*$".toRegex().matches(it) || it.isEmpty()
        }
    }

    /**
     * Sets firstNameValid with the same digits-only test, and clears the same two errors as
     * createFirstNameWatcher.
     */
    fun createLastNameWatcherDigits(): TextWatcher {
        return createTextWatcher {
            lastNameError.value = ""
            nameError.value = ""
            firstNameValid = "^[0-9]*$".toRegex().matches(it) || it.isEmpty()
        }
    }

    fun createEmailWatcher(): TextWatcher {
        return createTextWatcher {
            emailError.value = ""
            // Android's Patterns.EMAIL_ADDRESS checks the text, and an empty field counts as
            // valid.
            emailValid = Patterns.EMAIL_ADDRESS.matcher(it).matches() || it.isEmpty()
        }
    }

    /**
     * Stops before building anything when validation fails. Otherwise it starts from an empty
     * Contact, merges in the loaded original when there is one, and then overlays the edited
     * values. The owner and type are set last, so the overlay cannot replace them.
     */
    fun saveContact(updatedContact: Contact) {
        if (!validateInput()) return

        val contact = Contact()
        originalContact?.let {
            ContactMerger.merge(contact, it)
        }

        ContactMerger.overlay(contact, updatedContact)
        contact.recordOwner = AccountPrefs.getUsername(getContext())
        contact.recordType = Contact.getUserType()


        if (mode == MODE_ADD) {
            addContact(contact)
        } else {
            originalContact?.id?.let {
                updatedContact.id = it
            }
            editContact(contact)
        }

    }

    /**
     * Clears the shared empty-number error on every edit. It then records whether this tag's field
     * holds text before running the field-specific check, so validateInput sees the current fill
     * state.
     */
    fun createNumberWatcher(tag: String, mapping: (String) -> Unit): TextWatcher {
        return createTextWatcher {
            emptyNumberError.value = ""
            if (it.isEmpty()) {
                filledNumberFields.remove(tag)
            } else {
                filledNumberFields.add(tag)
            }
            mapping(it)
        }
    }

    /**
     * In add mode, any non-empty contact is passed on for selection. In edit mode, a contact is
     * passed on only when an original is loaded and the two are not similar. Every other case,
     * including edit mode with no original loaded, emits duplicateEvent.
     */
    fun selectContact(contact: Contact) {
        if (mode == MODE_ADD) {
            if (!contact.isEmpty()) {
                selectContactEvent.value = Event(contact)
            } else {
                duplicateEvent.value = Event(true)
            }
        } else {
            val original = originalContact
            if (original != null && !original.isSimilarTo(contact)) {
                selectContactEvent.value = Event(contact)
            } else {
                duplicateEvent.value = Event(true)
            }
        }
    }

    /**
     * Works like createNumberWatcher, but updates filledNameFields and the empty-name error.
     */
    fun createNameWatcher(tag: String, mapping: (String) -> Unit): TextWatcher {
        return createTextWatcher {
            emptyNameError.value = ""
            if (it.isEmpty()) {
                filledNameFields.remove(tag)
            } else {
                filledNameFields.add(tag)
            }
            mapping(it)
        }
    }

    fun createTextWatcher(mapping: (String) -> Unit): TextWatcher {
        return CallbackTextWatcher(mapping)
    }

    /** Shows the outcome of an update: done on success, else the server's error. */
    class EditContactResultHandler(private val viewModel: ContactEditorViewModel) : (Resource<Boolean>) -> Unit {
        override fun invoke(result: Resource<Boolean>) {
            // Success requires both a SUCCESS status and data equal to true. Any other result,
            // including SUCCESS with false or null data, shows the error's string instead and
            // leaves the finished state untouched.
            if (result.status == Resource.Status.SUCCESS && result.data == true) {
                viewModel.statusMessage.value = viewModel.getContext().getString(R.string.message_edit_contact_success)
                viewModel.toggleFinished()
            } else {
                viewModel.statusMessage.value = result.error?.toString()
            }
        }
    }

    /** Keeps the contact fetched for editing and shows it. */
    class FetchContactResultHandler(private val viewModel: ContactEditorViewModel) : (Resource<Contact?>) -> Unit {
        override fun invoke(result: Resource<Contact?>) {
            // A result without data leaves originalContact and the displayed contact unchanged.
            result.data?.let {
                viewModel.originalContact = it
                viewModel.contactData.value = it
            }
        }
    }
}
