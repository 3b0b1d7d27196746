/*
 * Abstract dialog fragment for entering a participant number, choosing a join mode and two
 * toggles, or picking a group. Every choice goes to an InviteParticipantPresenter, which updates
 * the dialog through the view setters. onCreateDialog builds the AlertDialog and binds all views.
 * If no presenter is set by onStart, start is skipped and clicks do nothing. The positive button
 * is rewired once the dialog shows, so it dismisses only after the presenter validates the input.
 * Subclasses choose the tint through getThemeId.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.welsanor.meetMe.R
import com.welsanor.meetMe.conference.details.participants.invite.InviteGroupActivity
import com.google.android.material.textfield.TextInputLayout

abstract class InviteParticipantDialog : DialogFragment(), InviteParticipantView {
    /**
     * Every use goes through ?. so actions are silently ignored until setPresenter is called.
     */
    private var presenter: InviteParticipantPresenter? = null

    private lateinit var dialog: AlertDialog
    private lateinit var joinAsAdminLayout: RelativeLayout
    private lateinit var joinAsAdminSwitch: SwitchCompat
    private lateinit var muteWhenJoinLayout: RelativeLayout
    private lateinit var muteWhenJoinSwitch: SwitchCompat
    private lateinit var listenAndTalkLayout: RelativeLayout
    private lateinit var listenLayout: RelativeLayout
    private lateinit var talkLayout: RelativeLayout
    private lateinit var inviteGroupLayout: RelativeLayout

    private lateinit var listenAndTalkImage: ImageView
    private lateinit var listenImage: ImageView
    private lateinit var talkImage: ImageView

    /**
     * Null until onCreateDialog runs, so setNumber called earlier has no effect.
     */
    private var inputValidator: PasswordField? = null
    private lateinit var contactsLayout: FrameLayout
    private lateinit var contactsImage: ImageView

    /**
     * Registered during construction, because the Activity Result API requires registration before
     * the fragment is created; results arrive in onGroupPicked.
     */
    private val groupPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts
                .StartActivityForResult()
        ) { result ->
            onGroupPicked(result)
        }

    override fun setNumber(number: String) {
        inputValidator?.setText(number)
    }

    override fun setJoinAsAdmin(admin: Boolean) {
        joinAsAdminSwitch.isChecked = admin
    }

    override fun setMuteWhenJoin(mute: Boolean) {
        muteWhenJoinSwitch.isChecked = mute
    }

    override fun setPresenter(presenter: InviteParticipantPresenter) {
        this.presenter = presenter
    }

    /**
     * Color resource ID used for tinting; 0 selects R.color.defaultTheme in getThemeColor.
     */
    abstract fun getThemeId(): Int

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())

        val view = inflater.inflate(R.layout.fragment_invite_participant, null)

        // A builder button listener dismisses the dialog automatically, so the positive one is a
        // no-op placeholder and the real handler is attached in configureDialogButtons, where a
        // failed validation can keep the dialog open.
        dialog = AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.meetme_invite) { dialog, i -> onConfirmNoop(dialog, i) }
            .setNegativeButton(R.string.meetme_cancel) { dialog, i -> onCancelClick(dialog, i) }
            .create()

        // The dialog's buttons only exist once it is shown, so their colors and the positive
        // handler wait for the show listener.
        dialog.setOnShowListener { dialog -> configureDialogButtons(dialog) }

        joinAsAdminLayout = view.findViewById(R.id.rlJoinAsAdmin)
        joinAsAdminSwitch = view.findViewById(R.id.scJoinAsAdmin)
        muteWhenJoinLayout = view.findViewById(R.id.rlMuteWhenJoin)
        muteWhenJoinSwitch = view.findViewById(R.id.scMuteWhenJoin)
        listenAndTalkLayout = view.findViewById(R.id.rlListenAndTalk)
        inviteGroupLayout = view.findViewById(R.id.rlGroupInvite)
        listenLayout = view.findViewById(R.id.rlListenOnly)
        talkLayout = view.findViewById(R.id.rlTalkOnly)

        listenAndTalkImage = view.findViewById(R.id.ivListenAndTalk)
        listenImage = view.findViewById(R.id.ivListenOnly)
        talkImage = view.findViewById(R.id.ivTalkOnly)

        joinAsAdminLayout.setOnClickListener { view -> onJoinAsAdminClick(view) }
        muteWhenJoinLayout.setOnClickListener { view -> onMuteWhenJoinClick(view) }
        listenAndTalkLayout.setOnClickListener { view -> onListenAndTalkClick(view) }
        listenLayout.setOnClickListener { view -> onListenClick(view) }
        talkLayout.setOnClickListener { view -> onTalkClick(view) }
        inviteGroupLayout.setOnClickListener { view -> onInviteGroupClick(view) }

        // All three mode icons get the same tint; updateMode later leaves exactly one visible.
        listenAndTalkImage.setColorFilter(ContextCompat.getColor(requireContext(), getThemeColor()))
        listenImage.setColorFilter(ContextCompat.getColor(requireContext(), getThemeColor()))
        talkImage.setColorFilter(ContextCompat.getColor(requireContext(), getThemeColor()))

        contactsImage = view.findViewById(R.id.ivContacts)
        contactsLayout = view.findViewById(R.id.flContacts)
        val edtNumber = view.findViewById<AppCompatEditText>(R.id.edtNumber)
        val tilNUmber = view.findViewById<TextInputLayout>(R.id.tilNumber)
        inputValidator = PasswordField(
            edtNumber,
            tilNUmber,
            getString(R.string.please_input_number), true
        )
        // numberTextWatcher is a property initialized at construction, so it is already set here
        // even though it is declared further down.
        inputValidator?.addTextChangedListener(numberTextWatcher)
        contactsImage.setColorFilter(ContextCompat.getColor(requireContext(), getThemeColor()))
        contactsLayout.setOnClickListener { view -> onContactsClick(view) }

        // Back presses and outside taps no longer close the dialog; only the buttons do.
        isCancelable = false
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after onCreateDialog has bound the views, so the presenter may
        // safely call the setters.
        presenter?.start()
    }

    /**
     * A mode that matches none of the three cases leaves icon visibility unchanged.
     */
    override fun updateMode(mode: Int) {
        when (mode) {
            ParticipantMode.listenAndTalk() -> {
                listenAndTalkImage.visibility = View.VISIBLE
                listenImage.visibility = View.GONE
                talkImage.visibility = View.GONE
            }
            ParticipantMode.listen() -> {
                listenAndTalkImage.visibility = View.GONE
                listenImage.visibility = View.VISIBLE
                talkImage.visibility = View.GONE
            }
            ParticipantMode.talk() -> {
                listenAndTalkImage.visibility = View.GONE
                listenImage.visibility = View.GONE
                talkImage.visibility = View.VISIBLE
            }
        }
    }

    private fun onContactsClick(view: View) {
        presenter?.onContacts()
    }

    /**
     * Empty, but the builder's negative listener still dismisses the dialog by default.
     */
    private fun onCancelClick(dialogInterface: DialogInterface, i: Int) {
    }

    private fun onJoinAsAdminClick(view: View) {
        presenter?.onJoinAsAdmin()
    }

    private fun onMuteWhenJoinClick(view: View) {
        presenter?.onMuteWhenJoin()
    }

    private fun onListenAndTalkClick(view: View) {
        presenter?.updateMode(ParticipantMode.listenAndTalk())
    }

    private fun onListenClick(view: View) {
        presenter?.updateMode(ParticipantMode.listen())
    }

    private fun onTalkClick(view: View) {
        presenter?.updateMode(ParticipantMode.talk())
    }

    /**
     * Example: getThemeId() returning 0 yields R.color.defaultTheme; any other value is returned
     * unchanged and passed to ContextCompat.getColor as a color resource ID.
     */
    fun getThemeColor(): Int {
        return if (getThemeId() == 0) {
            R.color.defaultTheme
        } else {
            getThemeId()
        }
    }

    private fun configureDialogButtons(dialogInterface: DialogInterface) {
        val themeColor = getThemeColor()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), themeColor))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { view -> onDoneClick(view) }

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), themeColor))
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(requireContext(), themeColor))
    }

    private fun onConfirmNoop(dialog: DialogInterface, i: Int) {

    }

    /**
     * Returns early if either dependency is missing; otherwise dismisses only when
     * presenter.isValid accepts the input, leaving the dialog open on failure.
     */
    private fun onDoneClick(view: View) {
        if (presenter == null || inputValidator == null) {
            return
        }

        if (presenter!!.isValid(inputValidator!!)) {
            getDialog()?.dismiss()
        }
    }

    private fun onInviteGroupClick(view: View) {
        val context = requireActivity().baseContext
        val intent = Intent(context, InviteGroupActivity::class.java)
        groupPickerLauncher.launch(intent)
    }

    /**
     * The order matters because of numberTextWatcher. If setText fires the watcher, the stored
     * number is already empty, so the group name survives; the group id is stored only after that.
     * A cancel clears the number, and any other result code is ignored.
     */
    private fun onGroupPicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data == null) {
                return
            }
            val name = data.getStringExtra("name")
            val extension = data.getStringExtra("id")

            presenter?.updateNumber("")
            inputValidator?.setText(name)
            extension?.let { presenter?.updateNumber(it) }
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            Logger.log("Group selection cancel")
            presenter?.updateNumber("")
        }
    }

    /**
     * After any edit, a non-empty stored number, such as a picked group's id like "42", is cleared
     * and the field emptied. Typing therefore discards a picked group. The nested setText triggers
     * this again, but the number is now empty, so it stops.
     */
    private val numberTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) { }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) { }

        override fun afterTextChanged(editable: Editable) {
            presenter?.getNumber()?.let {
                if (it.isNotEmpty()) {
                    presenter?.updateNumber("")
                    inputValidator?.setText("")
                }
            }
        }
    }

    companion object {
        /**
         * Taken from the abstract class itself, so every subclass shares the same tag.
         */
        val TAG: String = InviteParticipantDialog::class.java.simpleName

        fun getDialogTag(): String = TAG
    }
}
