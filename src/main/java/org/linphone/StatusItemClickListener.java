/*
 * Handles a tap on one status row. A viewable status is published into StatusManager's static
 * selection fields and the steps screen opens. Any other status gets a non-cancelable dialog whose
 * Activate and Delete buttons depend on its active and deletable flags, handled by
 * ActivateStatusListener, DeleteStatusListener and DismissDialogListener.
 */
package org.linphone;

import android.app.AlertDialog;
import android.view.View;

import welsanor.com.root.R;

import unnamed.ActivityId;
import unnamed.StatusInfo;

public class StatusItemClickListener implements View.OnClickListener {
    public final SettingsActivity.StatusListAdapter statusListAdapter;
    public final StatusInfo status;

    public StatusItemClickListener(SettingsActivity.StatusListAdapter statusListAdapter2, StatusInfo statusInfo) {
        this.statusListAdapter = statusListAdapter2;
        this.status = statusInfo;
    }

    @Override
    public void onClick(View v) {
        // All flags are strings compared to "yes" ignoring case; any other value counts as no.
        if (this.status.viewable.equalsIgnoreCase("yes")) {
            StatusManager.isExistingStatus = true;
            StatusManager.isNewStatus = false;
            StatusManager.selectedStatusName = this.status.name;
            StatusManager.selectedStatus = this.status;
            StatusManager.selectedStatusSteps = this.status.steps;
            // On a tablet the status manager is shown first and then the steps screen; on other
            // devices only the steps screen opens.
            if (((RootMainActivity) this.statusListAdapter.settingsActivity.Y4_2()).isTablet()) {
                ((RootMainActivity)  this.statusListAdapter.settingsActivity.Y4_2()).navigateTo(ActivityId.STATUSMANAGER, null, false);
            }
            ((RootMainActivity)  this.statusListAdapter.settingsActivity.Y4_2()).navigateTo(ActivityId.STEPSACTIVITY, null, false);
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this.statusListAdapter.settingsActivity.Y4_2()).create();
        alertDialog.setCancelable(false);
        // The message is the unviewable text alone when the status is active. When inactive, the
        // activate-or-delete suffix is appended if it is deletable, otherwise the activate suffix.
        alertDialog.setMessage(this.statusListAdapter.settingsActivity.E5(R.string.status_unviewable) + (this.status.active.equalsIgnoreCase("yes") ? "" : this.statusListAdapter.settingsActivity.E5(this.status.deletable.equalsIgnoreCase("yes") ? R.string.status_unviewable_activate_or_delete : R.string.status_unviewable_activate)));
        // Reads OK for an active status, where it can be the only button, and Cancel otherwise.
        alertDialog.setButton2(this.status.active.equalsIgnoreCase("yes") ? this.statusListAdapter.settingsActivity.E5(R.string.confirm_ok) : this.statusListAdapter.settingsActivity.E5(R.string.cancel), new DismissDialogListener(this));
        if (!this.status.active.equalsIgnoreCase("yes")) {
            alertDialog.setButton(this.statusListAdapter.settingsActivity.E5(R.string.activate), new ActivateStatusListener(this));
        }
        if (this.status.deletable.equalsIgnoreCase("yes")) {
            alertDialog.setButton3(this.statusListAdapter.settingsActivity.E5(R.string.delete), new DeleteStatusListener(this));
        }
        alertDialog.show();
    }
}
