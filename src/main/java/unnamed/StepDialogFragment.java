/*
 * Builds the step-edit dialog and exchanges its state with a StepDialogPresenter in both
 * directions. The presenter fills the fields through the show methods, and Save hands the chosen
 * type's values back through one of the presenter's save calls. The presenter must be set before
 * the dialog is created; without one, the dialog closes itself at once.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import welsanor.com.root.R;

/** Dialog for one step of a number status: dial (destination, ring time), voicemail (greeting) or hang up. */
public class StepDialogFragment extends DialogFragment {
    public static final String TAG = StepDialogFragment.class.getSimpleName();
    /** Argument: whether the dialog adds a step (no delete button). */
    public static final String CREATE = "create";

    public StepDialogPresenter presenter;

    public RadioGroup typeGroup;
    public EditText destinationEdit;
    public EditText ringTimeEdit;
    public Spinner modeSpinner;

    public void setPresenter(StepDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (presenter == null) {
            // one the system makes again (after a rotation) has lost the step it edits: it closes
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_step, null);
        typeGroup = view.findViewById(R.id.rgStepType);
        destinationEdit = view.findViewById(R.id.edtDestination);
        ringTimeEdit = view.findViewById(R.id.edtRingTime);
        modeSpinner = view.findViewById(R.id.spVoicemailMode);
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> showFields(checkedId));
        // Runs only after the views are found and the type listener is set, because the presenter
        // fills them through the show methods below.
        presenter.start();

        // position is 0-based, so the first step is titled with 1.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.step_num_heading, String.valueOf(presenter.position + 1)))
                .setView(view)
                .setPositiveButton(R.string.save, (dialog, which) -> save())
                .setNegativeButton(R.string.cancel, null);
        // With no arguments at all, the dialog counts as editing an existing step and offers
        // Delete.
        if (getArguments() == null || !getArguments().getBoolean(CREATE)) {
            builder.setNeutralButton(R.string.delete, (dialog, which) -> presenter.delete());
        }
        return builder.create();
    }

    public void showDial(String destination, String ringTime) {
        destinationEdit.setText(destination);
        ringTimeEdit.setText(ringTime);
        typeGroup.check(R.id.rbDial);
        // Also called directly, because RadioGroup.check fires no change when that button is
        // already checked, and the fields must still match the type.
        showFields(R.id.rbDial);
    }

    public void showVoicemail(int mode) {
        // mode is a spinner position, the same value save reads back with getSelectedItemPosition.
        modeSpinner.setSelection(mode);
        typeGroup.check(R.id.rbVoicemail);
        showFields(R.id.rbVoicemail);
    }

    public void showHangup() {
        typeGroup.check(R.id.rbHangup);
        showFields(R.id.rbHangup);
    }

    /**
     * Dial shows the destination and ring time, voicemail shows the mode spinner, and hang-up
     * shows none of them.
     */
    public final void showFields(int typeId) {
        destinationEdit.setVisibility(typeId == R.id.rbDial ? View.VISIBLE : View.GONE);
        ringTimeEdit.setVisibility(typeId == R.id.rbDial ? View.VISIBLE : View.GONE);
        modeSpinner.setVisibility(typeId == R.id.rbVoicemail ? View.VISIBLE : View.GONE);
    }

    public final void save() {
        // Returns -1 when nothing is checked, which falls through to saveDial.
        int typeId = typeGroup.getCheckedRadioButtonId();
        if (typeId == R.id.rbVoicemail) {
            presenter.saveVoicemail(modeSpinner.getSelectedItemPosition());
        } else if (typeId == R.id.rbHangup) {
            presenter.saveHangup();
        } else {
            // The texts are trimmed, so blank input reaches the presenter as empty strings.
            presenter.saveDial(destinationEdit.getText().toString().trim(), ringTimeEdit.getText().toString().trim());
        }
    }
}
