package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

/** Lets the user pick the one of today's schedule entries that overrides the schedule. */
public class OverrideDialog extends DialogFragment {
    public static final String TAG = OverrideDialog.class.getSimpleName();

    public OverridePresenter presenter;
    public int selected = 0;

    public void setPresenter(OverridePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (presenter == null) {
            // one the system makes again (after a rotation) takes a presenter from its activity
            FrsipTodayScheduleActivity activity = (FrsipTodayScheduleActivity) requireActivity();
            new OverridePresenter(activity, this, activity.settingsHelper, activity);
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(presenter.getEntryNames(), selected, (dialog, which) -> selected = which)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.override(selected))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
