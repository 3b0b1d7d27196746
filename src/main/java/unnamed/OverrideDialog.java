/*
 * Shows the presenter's entry names as single-choice items and hands the checked index to the
 * presenter on OK. Cancel does nothing.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Lets the user pick the one of today's schedule entries that overrides the schedule. */
public class OverrideDialog extends DialogFragment {
    public static final String TAG = OverrideDialog.class.getSimpleName();

    public OverridePresenter presenter;
    /**
     * The first entry is checked when the dialog opens, and each tap on an item replaces this
     * index.
     */
    public int selected = 0;

    public void setPresenter(OverridePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presenter must be set before the dialog is created, because the entry names come
        // from it.
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(presenter.getEntryNames(), selected, (dialog, which) -> selected = which)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.override(selected))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
