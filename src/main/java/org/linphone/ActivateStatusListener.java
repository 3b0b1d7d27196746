/*
 * Activate button of the dialog for a status that cannot be viewed. It marks every entry in
 * SettingsActivity.statuses whose name equals the clicked status as active "yes" and all others
 * "no". It then runs StepsActivity.activateStatus on the calling thread and closes the dialog.
 */
package org.linphone;

import android.content.DialogInterface;

import unnamed.StatusInfo;

public class ActivateStatusListener implements DialogInterface.OnClickListener {
    public final StatusItemClickListener statusItemClickListener;

    public ActivateStatusListener(StatusItemClickListener statusItemClickListener2) {
        this.statusItemClickListener = statusItemClickListener2;
    }

    @Override
    public void onClick(DialogInterface DialogInterface, int sequence) {
        int i = 0;
        int j = 0;

        while (true) {
            i = j;
            if (i >= SettingsActivity.statuses.size()) {
                break;
            } else if (((StatusInfo)  SettingsActivity.statuses.get(i)).name.equals(this.statusItemClickListener.status.name)) {
                ( SettingsActivity.statuses.get(i)).active = "yes";
            } else {
                ( SettingsActivity.statuses.get(i)).active = "no";
            }
            j = i + 1;
        }
        // Also set on the clicked object itself, which covers it even if no list entry matched its
        // name.
        this.statusItemClickListener.status.active = "yes";
        StepsActivity.activateStatus(this.statusItemClickListener.statusListAdapter.settingsActivity.Y4_2());
        DialogInterface.dismiss();
    }
}
