package unnamed

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.attendeesearch.VirtualMeetingContactSearchActivity
import com.welsanor.virtualmeeting.ui.edit.EditMode

/**
 * A dialog fragment that can create, view or edit attendees.
 *
 * @property mOriginalAttendee the original attendee before editing.
 * @property mNameEditText the name edit text.
 * @property mPhoneEditText the phone edit text.
 * @property mEmailEditText the email edit text.
 * @property layoutContacts the layout view for add from local contacts.
 * @property layoutAutoDialOut the layout view for auto dial out switch.
 * @property layoutOrganizer the layout view for organizer role switch.
 * @property switchAutoDialOut the auto dial out switch.
 * @property switchOrganizer the organizer role switch.
 * @property textTitle the title of the dialog.
 * @property imageContacts the contacts button image view.
 * @property editMode the current edit mode. See [EditMode] for details.
 * @property oldIndex the old index of the attendee, -1 if none.
 * @property contactsRequestCode the request code when calling local contact picker intent.
 */
class EditAttendeeDialogFragment : BaseDialogFragment() {

    private lateinit var mOriginalAttendee: Attendee
    private val attendeeProvider: AttendeeProvider<Attendee?>

    lateinit var mNameEditText: AppCompatEditText
    lateinit var mPhoneEditText: AppCompatEditText
    lateinit var mEmailEditText: AppCompatEditText
    lateinit var layoutContacts: FrameLayout
    lateinit var layoutAutoDialOut: RelativeLayout
    lateinit var layoutOrganizer: RelativeLayout
    lateinit var switchAutoDialOut: SwitchCompat
    lateinit var switchOrganizer: SwitchCompat
    lateinit var textTitle: AppCompatTextView
    lateinit var imageContacts: ImageView
    lateinit var layoutAccessCode: RelativeLayout
    lateinit var textViewAccessCode: AppCompatTextView


    private var currentAttendee: Attendee? = null
    var oldIndex: Int = -1
    private var editMode: EditMode = EditMode.VIEW
    private val contactsRequestCode = 2
    var listener: AttendeeListener? = null

    /**
     * The provider's lambda reads the lateinit views and mOriginalAttendee. It may only be
     * computed after onCreateDialog has bound the views and onDialogShow has set
     * mOriginalAttendee; earlier it throws UninitializedPropertyAccessException. Every input
     * change below calls reset() on it.
     */
    init {
        attendeeProvider =
            AttendeeProvider<Attendee?>({
                val name = mNameEditText.text.toString()
                val email = mEmailEditText.text.toString()
                val number = mPhoneEditText.text.toString()
                val autoDialOut = switchAutoDialOut.isChecked

                // Determine attendee role from organizer switch.
                val role = if (switchOrganizer.isChecked) AttendeeRole.ORGANIZER else AttendeeRole.ATTENDEE

                mOriginalAttendee.copy(
                    attendeeName = name,
                    attendeeEmail = email,
                    attendeeNumber = number,
                    attendeeRole = role,
                    attendeeAutoDialOut = autoDialOut
                )
            }, {

            }, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            // valueOf("") throws IllegalArgumentException if the arguments lack the mode key.
            // newInstance always stores it. Without arguments the mode stays VIEW.
            editMode = EditMode.valueOf(it.getString(BUNDLE_KEY_EDIT_MODE, ""))
        }

        oldIndex = arguments?.getInt(BUNDLE_KEY_ATTENDEE_OLD_INDEX, -1) ?: -1

        val dialogBuilder = AlertDialog.Builder(requireContext())
        // Inflated without a parent because the AlertDialog supplies the container once setView is
        // called.
        val root = requireActivity().layoutInflater.inflate(
            R.layout.diag_frag_edit_attendee_dialog, null, false
        )
        
        mNameEditText = root.findViewById(R.id.attendeeName)
        mPhoneEditText = root.findViewById(R.id.attendeePhone)
        mEmailEditText = root.findViewById(R.id.attendeeEmail)
        layoutContacts = root.findViewById(R.id.flContacts)
        layoutAutoDialOut = root.findViewById(R.id.rlAutoDialOut)
        layoutOrganizer = root.findViewById(R.id.rlOrganizer)
        switchAutoDialOut = root.findViewById(R.id.scAutoDialOut)
        switchOrganizer = root.findViewById(R.id.scOrganizer)
        textTitle = root.findViewById(R.id.tvTitle)
        imageContacts = root.findViewById(R.id.ivContacts)
        layoutAccessCode = root.findViewById(R.id.rlAccessCode)
        textViewAccessCode = root.findViewById(R.id.tvAccessCode)

        // Set dialog title according to mode.
        textTitle.text = root.context.getString(when (editMode) {
            EditMode.CREATE -> {
                R.string.virtual_meeting_attendee_dialog_title_create
            }
            else -> {
                // Every mode other than CREATE uses the attendee role string as the title.
                R.string.virtual_meeting_attendee_role_attendee
            }
        })
        
        imageContacts.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        // setText in populateFields and applyContact also fires these watchers with showError =
        // true. An attendee shown with an invalid email or an empty name therefore gets its error
        // immediately, even in VIEW mode.
        mNameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateName(true)
                attendeeProvider.reset()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        mPhoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validatePhone(true)
                attendeeProvider.reset()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        mEmailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateEmail(true)
                attendeeProvider.reset()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        layoutContacts.setOnClickListener(this::onContactsClick)

        // Adjust UI element state according to edit mode.
        when (editMode) {
            EditMode.CREATE -> {
                layoutAutoDialOut.setOnClickListener(this::onAutoDialOutRowClick)
                layoutOrganizer.setOnClickListener(this::onOrganizerRowClick)
            }
            else -> {
                imageContacts.visibility = View.GONE
                mNameEditText.isFocusable = false
                mNameEditText.isFocusableInTouchMode = false
                mNameEditText.isLongClickable = false
                mPhoneEditText.isFocusable = false
                mPhoneEditText.isFocusableInTouchMode = false
                mPhoneEditText.isLongClickable = false
                mEmailEditText.isFocusable = false
                mEmailEditText.isFocusableInTouchMode = false
                mEmailEditText.isLongClickable = false
            } 
        }

        dialogBuilder.setView(root)
        // The listener is null here because the default button handler dismisses the dialog before
        // any validation could run. The real handler is attached in onDialogShow.
        dialogBuilder.setPositiveButton(R.string.virtual_meeting_attendee_dialog_ok, null)
        
        // Cancel exists only in CREATE and remove only in EDIT, so VIEW has just the OK button.
        if (editMode == EditMode.CREATE)
            dialogBuilder.setNegativeButton(
                R.string.virtual_meeting_attendee_dialog_cancel,
                this::onCancelClick
            )
        if (editMode == EditMode.EDIT)
            dialogBuilder.setNeutralButton(
                R.string.virtual_meeting_create_attendee_remove,
                this::onRemoveClick
            )
        
        val dialog = dialogBuilder.create()
        // getButton only returns the button once the dialog has been shown, so the positive
        // handler has to be installed from the show listener.
        dialog.setOnShowListener { onDialogShow(dialog) }
        return dialog
    }

    /**
     * Called when the auto dial out row is pressed.
     * Toggles the auto dial out switch.
     *
     * @param view the view that was clicked.
     */
    private fun onAutoDialOutRowClick(view: View?) {
        // Flipping the switch here leaves the provider's last value stale, so it is reset just
        // like after a text change.
        switchAutoDialOut.isChecked = !switchAutoDialOut.isChecked
        attendeeProvider.reset()
    }

    /**
     * Called when the organizer row is pressed.
     * Toggles the organizer switch.
     *
     * @param view the view that was clicked.
     */
    private fun onOrganizerRowClick(view: View?) {
        switchOrganizer.isChecked = !switchOrganizer.isChecked
        attendeeProvider.reset()
    }

    /**
     * Called when cancel button is clicked. Does nothing itself; the dialog closes on its own.
     *
     * @param dialog the dialog box
     * @param which the button.
     */
    private fun onCancelClick(dialog: DialogInterface, which: Int) {
    }

    /**
     * Called when the remove button is clicked. Displays a confirmation dialog for removing
     * the current attendee.
     *
     * @param dialog the dialog box.
     * @param which the button.
     */
    private fun onRemoveClick(dialog: DialogInterface, which: Int) {
        // Without a current attendee, pressing remove shows no confirmation.
        currentAttendee?.let {
            AlertDialogBuilder.build(
                requireActivity(),
                R.string.virtual_meeting_create_attendee_remove_dialog_message,
                R.string.virtual_meeting_create_attendee_remove_dialog_title,
                ConfirmDialogBuilder(this, it)
            ).show()
        }
    }

    /**
     * Called when the access code row is pressed.
     * Copies the access code to the clip board and shows a toast.
     *
     * @param view the view that was clicked.
     */
    private fun onAccessCodeClick(view: View?) {
        val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setText(currentAttendee?.attendeeAccessCode)
        Toast.makeText(requireContext(), "Copied access code to clipboard", Toast.LENGTH_SHORT).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("EditAttendeeFragmentDialog, onViewCreated called")
    }

    /**
     * Initialize the dialog box and attendee fields with the contents of the arguments.
     * Called when dialog is shown.
     *
     * @param dialog the dialog box.
     */
    private fun onDialogShow(dialog: AlertDialog) {
        // With no attendee argument, a blank attendee with role ATTENDEE is used, so
        // mOriginalAttendee is always set before the provider can run.
        val attendee = arguments?.getParcelable<Attendee>(BUNDLE_KEY_ATTENDEE) ?: Attendee(
            attendeeName = null, attendeeRole = AttendeeRole.ATTENDEE)
        mOriginalAttendee = attendee

        // Populate the fields of the dialog with the attendee.
        populateFields(attendee)

        // Handle positive button logic.
        // We want to override onClick so that we can validate before closing the dialog.
        val positiveButton = getPositiveButton()
        // In VIEW and EDIT the button only closes the dialog, with no validation and no listener
        // call. Only CREATE builds an attendee and reports it.
        positiveButton?.setOnClickListener { view ->
            when (editMode) {
                EditMode.VIEW, EditMode.EDIT -> dialog.dismiss()
                else -> if (validateAll(true)) {
                    // Generate attendee from fields and return it to listener.
                    val generatedAttendee = attendeeProvider.computeValue()
                    // A null result leaves the dialog open, so the user can retry.
                    if (generatedAttendee != null) {
                        // oldIndex is -1 when the caller gave no index or the argument was
                        // missing.
                        listener?.onAttendeeUpdated(oldIndex, generatedAttendee)
                        dialog.dismiss()
                    } else {
                        Logger.log("generated attendee is null")
                    }
                }
            }
        }
    }

    /**
     * Retrieve the positive button from the dialog box.
     *
     * @return the positive button
     */
    private fun getPositiveButton(): Button? {
        return getAlertDialog()?.getButton(AlertDialog.BUTTON_POSITIVE)
    }

    /**
     * Retrieve the dialog box as an [AlertDialog].
     *
     * @return the alert dialog, null if none.
     */
    private fun getAlertDialog(): AlertDialog? {
        // Null before onCreateDialog has run or when the dialog is not an AlertDialog. Callers
        // then get no positive button and skip installing its handler.
        return dialog as? AlertDialog
    }

    /**
     * Populates the fields of the dialog with the attendee's details.
     */
    private fun populateFields(attendee: Attendee?) {
        currentAttendee = attendee
        mNameEditText.setText(attendee?.attendeeName)
        mPhoneEditText.setText(attendee?.attendeeNumber)
        mEmailEditText.setText(attendee?.attendeeEmail)
        // A missing auto dial out value defaults the switch to on.
        switchAutoDialOut.isChecked = attendee?.attendeeAutoDialOut ?: true
        // The switch is on for any role other than ATTENDEE, including a null role.
        switchOrganizer.isChecked = attendee?.attendeeRole != AttendeeRole.ATTENDEE

        // Adjust the UI according to whether access code is present.
        val hasAccessCode = !currentAttendee?.attendeeAccessCode.isNullOrEmpty()

        // Hide access code menu on a new attendee.
        if (!hasAccessCode || editMode == EditMode.CREATE) {
            return
        }
        layoutAccessCode.visibility = View.VISIBLE
        layoutAccessCode.setOnClickListener(this::onAccessCodeClick)
        textViewAccessCode.text = currentAttendee?.attendeeAccessCode
    }

    /**
     * Called when attendee is picked from the local contacts list.
     * Takes the contact information and applies it to the dialog.
     *
     * @param contact the contact info.
     */
    private fun applyContact(contact: ContactInfo2) {
        mNameEditText.setText(contact.name)
        mPhoneEditText.setText(contact.number)
        mEmailEditText.setText(contact.mail)
    }

    // Validation methods

    /**
     * Validates name, phone and email.
     *
     * @param showError whether to show an error widget if it fails validation
     * @return validate result, true if pass validation, false if fails validation
     */
    private fun validateAll(showError: Boolean): Boolean {
        // The non-short-circuit `and` runs all three validators, so every failing field shows its
        // error at once instead of only the first.
        return validateName(showError) and validatePhone(showError) and validateEmail(showError)
    }

    /**
     * Validates email field, returns true if it passes, false if it fails.
     *
     * @param showError whether to show an error widget if it fails validation
     * @return validate result, true if pass validation, false if fails validation
     */
    private fun validateEmail(showError: Boolean): Boolean {
        val email = mEmailEditText.text?.toString()
        val mailValidator = EmailValidator.instance
        val validated = mailValidator.isValidEmail(email)
        if (validated) {
            mEmailEditText.error = null
        } else if (showError) {
            mEmailEditText.error =
                requireContext().getString(R.string.virtual_meeting_attendee_dialog_attendee_validate_error_email)
        }
        return validated
    }

    /**
     * Validates name field, returns true if it passes, false if it fails.
     *
     * @param showError whether to show an error widget if it fails validation
     * @return validate result, true if pass validation, false if fails validation
     */
    private fun validateName(showError: Boolean): Boolean {
        val name = mNameEditText.text?.toString()
        // Whitespace-only input such as "   " counts as empty and fails.
        val validated = name != null && !name.isBlank()
        if (validated) {
            mNameEditText.error = null
        } else if (showError) {
            mNameEditText.error =
                requireContext().getString(R.string.virtual_meeting_attendee_dialog_attendee_validate_error_name)
        }
        return validated
    }

    /**
     * Validates phone field, returns true if it passes, false if it fails.
     *
     * @param showError whether to show an error widget if it fails validation
     * @return validate result, true if pass validation (or field is empty), false if fails validation
     */
    private fun validatePhone(showError: Boolean): Boolean {
        val phone = mPhoneEditText.text?.toString()
        // The phone is optional. An empty field passes and clears no previous error, while the
        // name must be non-blank and the email always goes through the validator.
        if (phone.isNullOrEmpty()) {
            return true
        }

        val mailValidator = EmailValidator.instance

        val validated = mailValidator.isValidPhone(phone)
        if (validated) {
            mPhoneEditText.error = null
        } else if (showError) {
            mPhoneEditText.error =
                requireContext().getString(R.string.virtual_meeting_attendee_dialog_attendee_validate_error_phone)
        }
        return validated
    }

    /**
     * Makes the dialog non-cancelable before creating the view.
     *
     * @param inflater the layout inflater.
     * @param container the containing view group.
     * @param savedInstanceState saved instance state of the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With this flag off, back presses and outside touches don't close the dialog; only its
        // buttons do.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            contactsRequestCode -> {
                // Only results for this fragment's own request code with the contact-selected
                // result code are applied. Other results and a null Intent leave the fields
                // unchanged.
                if (resultCode == IntentExtras.resultCodeContactSelected() && data != null) {
                    val name = data.getStringExtra(IntentExtras.extraContactName())
                    val phone = data.getStringExtra(IntentExtras.extraContactPhone())
                    val email = data.getStringExtra(IntentExtras.extraContactEmail())
                    // Missing extras become "" so each field is overwritten. Its watcher then
                    // re-validates it, so a contact without an email shows the email error.
                    applyContact(ContactInfo2(
                        number = phone ?: "",
                        name = name ?: "",
                        mail=email ?: ""
                    ))
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }
    
    /**
     * Called when contacts button is clicked. Opens a contact selection window.
     *
     * @param view the view that was clicked.
     */
    private fun onContactsClick(view: View?) {
        val context: Context = requireContext()
        val app = requireActivity().application as FrsipApplication
        val intent = Intent(context, VirtualMeetingContactSearchActivity::class.java)
        intent.putExtra(IntentExtras.extraTitle(), "Choose attendee")
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // under contactsRequestCode.
        startActivityForResult(intent, contactsRequestCode)
    }

    /**
     * Listener for events happening to an [Attendee].
     */
    interface AttendeeListener {
        /**
         * Called with the attendee generated from the dialog's fields.
         *
         * @param index the position of the attendee.
         * @param newAttendee the new attendee.
         */
        fun onAttendeeUpdated(index: Int, newAttendee: Attendee)

        /**
         * Called when a new attendee is added. Does nothing by default.
         *
         * @param attendee the attendee to add.
         */
        fun onAttendeeAdded(index: Int, attendee: Attendee) {
        }
    }

    companion object {
        private const val BUNDLE_KEY_EDIT_MODE = "bundle_key_edit_mode"
        private const val BUNDLE_KEY_ATTENDEE = "bundle_key_attendee"
        private const val BUNDLE_KEY_ATTENDEE_OLD_INDEX = "bundle_key_attendee_old_index"
        private const val FRAG_TAG_EDIT_FRAG = "EditAttendeeFragmentDialog"

        /**
         * Creates a new instance of the dialog window with the given parameters.
         *
         * @param editMode the [EditMode] for this dialog.
         * @param attendee the attendee to display, null if none.
         * @param oldIndex the index in the original attendee list, -1 if none.
         * @return the new instance of [EditAttendeeDialogFragment].
         */
        fun newInstance(
            editMode: EditMode,
            attendee: Attendee?,
            oldIndex: Int
        ): EditAttendeeDialogFragment {
            val fragment = EditAttendeeDialogFragment()
            val args = Bundle()
            // The mode is stored by name and read back with EditMode.valueOf in onCreateDialog, so
            // the two must use the same enum.
            args.putString(BUNDLE_KEY_EDIT_MODE, editMode.name)
            args.putParcelable(BUNDLE_KEY_ATTENDEE, attendee)
            // A caller may pass -1 when the attendee has no position in a list, for example a new
            // one.
            args.putInt(BUNDLE_KEY_ATTENDEE_OLD_INDEX, oldIndex)
            fragment.arguments = args
            return fragment
        }

        /**
         * Displays the dialog with the given parameters without having to create it manually.
         *
         * @param parent the parent fragment.
         * @param mode the [EditMode] for this dialog.
         * @param attendee the attendee to display, null if none.
         * @param listener a listener for the callbacks of this dialog.
         */
        fun show(
            parent: Fragment,
            mode: EditMode,
            attendee: Attendee?,
            configIndex: Int,
            listener: AttendeeListener
        ): EditAttendeeDialogFragment {
            val fm = parent.childFragmentManager
            val ft = fm.beginTransaction()
            // Any dialog already shown under the same tag is dismissed and removed in the same
            // transaction, so at most one instance stays attached to this child fragment manager.
            val prev = fm.findFragmentByTag(FRAG_TAG_EDIT_FRAG)
            if (prev != null) {
                if (prev is BaseDialogFragment)
                    prev.dismiss()
                ft.remove(prev)
            }
            // The transaction goes on the back stack, so popping it removes this dialog again.
            ft.addToBackStack(FRAG_TAG_EDIT_FRAG)

            val dialog = newInstance(mode, attendee, configIndex)
            // The listener is assigned on the instance, not stored in the arguments bundle.
            dialog.listener = listener
            // show(ft, tag) commits the transaction built above, including the removal of the
            // previous instance.
            dialog.show(ft, FRAG_TAG_EDIT_FRAG)
            return dialog
        }
    }
}
