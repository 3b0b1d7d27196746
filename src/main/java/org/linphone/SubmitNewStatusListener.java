/*
 * Next button of the prompt opened by AddStatusClickListener. An empty name, after trimming, sets
 * the shared invalidName flag and shows an error whose OK goes to ValidationOkListener. Any other
 * name becomes a new StatusInfo, appended to SettingsActivity.statuses and published through
 * StatusManager's static selection fields before the steps screen opens.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.DialogInterface;

import welsanor.com.root.R;

import java.util.ArrayList;

import unnamed.ActivityId;
import unnamed.StatusInfo;

public class SubmitNewStatusListener implements DialogInterface.OnClickListener {
    public final AddStatusClickListener addStatusClickListener;

    public SubmitNewStatusListener(AddStatusClickListener addStatusClickListener2) {
        this.addStatusClickListener = addStatusClickListener2;
    }

    @Override
    public void onClick(DialogInterface DialogInterface, int sequence) {
        // Trimming makes a name of only spaces, such as "  ", count as empty.
        if (AddStatusClickListener.getNameInput(this.addStatusClickListener).getText().toString().trim().length() < 1) {
            AddStatusClickListener.setInvalidName(this.addStatusClickListener, true);
            AlertDialog alertDialog = new AlertDialog.Builder(this.addStatusClickListener.settingsActivity.Y4_2()).create();
            alertDialog.setCancelable(false);
            alertDialog.setMessage(this.addStatusClickListener.settingsActivity.E5(R.string.enter_a_valid_status_name));
            alertDialog.setButton(this.addStatusClickListener.settingsActivity.E5(R.string.confirm_ok), new ValidationOkListener(this));
            alertDialog.show();
        }
        // Read back right away, since show() returns without waiting; the flag stays true until
        // the prompt is opened again.
        if (!AddStatusClickListener.isInvalidName(this.addStatusClickListener)) {
            StatusManager.lastStatus = new StatusInfo();
            // lastStatus and selectedStatus are the same new object.
            StatusManager.selectedStatus = StatusManager.lastStatus;
            StatusManager.lastStatus.name = AddStatusClickListener.getNameInput(this.addStatusClickListener).getText().toString().trim();
            SettingsActivity.statuses.add(StatusManager.selectedStatus);
            StatusManager.selectedStatusName = AddStatusClickListener.getNameInput(this.addStatusClickListener).getText().toString().trim();
            // The same empty list is both the shared steps selection and the status's own steps.
            StatusManager.selectedStatusSteps = new ArrayList();
            StatusManager.lastStatus.steps = StatusManager.selectedStatusSteps;
            StatusManager.isNewStatus = true;
            StatusManager.isExistingStatus = false;
            // On a tablet the status manager is shown before the steps screen.
            if (((RootMainActivity)  this.addStatusClickListener.settingsActivity.Y4_2()).isTablet()) {
                ((RootMainActivity)  this.addStatusClickListener.settingsActivity.Y4_2()).navigateTo(ActivityId.STATUSMANAGER, null, false);
            }
            ((RootMainActivity) this.addStatusClickListener. settingsActivity.Y4_2()).navigateTo(ActivityId.STEPSACTIVITY, null, false);
        }
    }
}
