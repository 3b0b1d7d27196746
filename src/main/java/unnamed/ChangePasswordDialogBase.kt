/*
 * Shows a non-cancelable dialog with four password fields, two for admin and two for user, and
 * passes them to a presenter when the user submits. onCreateDialog inflates the layout, builds the
 * AlertDialog and wires each field to its EditText and its input layout. When the dialog is shown,
 * onDialogShow tints the buttons and replaces the positive button's click handler, so a submit
 * goes to onSubmitClick instead of closing the dialog at once. The presenter is injected through
 * setPresenter, may stay null, and is started in onStart.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.welsanor.meetMe.R

abstract class ChangePasswordDialogBase : DialogFragment(), ChangePasswordView {

    /**
     * Nullable until setPresenter is called; while it is null, submits never validate and the
     * dialog stays open.
     */
    private var presenter: ChangePasswordPresenter? = null

    /**
     * Assigned in onCreateDialog, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDialog: AlertDialog
        private set

    private lateinit var mFormAdminNewPassword: PasswordField
    private lateinit var mFormAdminConfirmPassword: PasswordField

    private lateinit var mFormUserNewPassword: PasswordField
    private lateinit var mFormUserConfirmPassword: PasswordField

    override fun onStart() {
        super.onStart()
        presenter?.start()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val dialogLayout: View = inflater.inflate(R.layout.fragment_change_password, null)
        // The builder's positive handler only dismisses, but onDialogShow later overrides that
        // button's click listener.
        mDialog = AlertDialog.Builder(requireContext())
            .setView(dialogLayout)
            .setPositiveButton(R.string.meetme_submit) { di, i ->
                onPositiveClick(di, i)
            }
            .setNegativeButton(R.string.meetme_cancel) { di, i ->
                onNegativeClick(di, i)
            }
            .create()
        // Buttons exist only once the dialog is shown, so tinting and listener replacement must
        // wait for this callback.
        mDialog.setOnShowListener { di ->
            onDialogShow(mDialog, di)
        }

        mFormAdminNewPassword = PasswordField(
            dialogLayout.findViewById(R.id.edtAdminNewPassword),
            dialogLayout.findViewById(R.id.tilAdminNewPassword),
            getString(R.string.please_input_password),
            true
        )

        mFormAdminConfirmPassword = PasswordField(
            dialogLayout.findViewById(R.id.edtAdminConfirmPassword),
            dialogLayout.findViewById(R.id.tilAdminConfirmPassword),
            getString(R.string.please_input_password),
            true
        )

        mFormUserNewPassword = PasswordField(
            dialogLayout.findViewById(R.id.edtUserNewPassword),
            dialogLayout.findViewById(R.id.tilUserNewPassword),
            getString(R.string.please_input_password),
            true
        )

        mFormUserConfirmPassword = PasswordField(
            dialogLayout.findViewById(R.id.edtUserConfirmPassword),
            dialogLayout.findViewById(R.id.tilUserConfirmPassword),
            getString(R.string.please_input_password),
            true
        )

        // Back presses and touches outside do not dismiss the dialog, so only Cancel or a valid
        // submit can close it.
        this.isCancelable = false

        return mDialog
    }

    protected abstract fun getThemeResId(): Int

    /**
     * A subclass returning 0 gets the default theme color; any other value is used directly as a
     * color resource id.
     */
    private fun getThemeColor(): Int {
        return if (getThemeResId() == 0)
            R.color.defaultTheme
        else
            getThemeResId()
    }

    private fun onDialogShow(alertDialog: AlertDialog, di: DialogInterface) {
        val themeColor = getThemeColor()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(requireContext(), themeColor))
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(requireContext(), themeColor))
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            .setTextColor(ContextCompat.getColor(requireContext(), themeColor))
        // Setting the button's own listener stops the automatic dismiss, letting onSubmitClick
        // keep the dialog open when validation fails.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
            onSubmitClick(alertDialog, view)
        }
    }

    private fun onPositiveClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onSubmitClick(alertDialog: AlertDialog, view: View) {
        // The result counts as valid only if a presenter exists and returns true; a null presenter
        // gives null, which fails the comparison.
        val validPassword = presenter?.changePasswords(
            mFormAdminNewPassword,
            mFormAdminConfirmPassword,
            mFormUserNewPassword,
            mFormUserConfirmPassword
        ) == true
        if (validPassword) alertDialog.dismiss()
    }

    private fun onNegativeClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    override fun setPresenter(presenter: ChangePasswordPresenter?) {
        this.presenter = presenter
    }

    companion object {
        val TAG: String = ChangePasswordDialogBase::class.java.simpleName
    }
}
