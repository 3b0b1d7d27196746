/*
 * Delete button of the dialog for an unviewable status: it calls StepsActivity.removeStatus with
 * the Y4_2() value, not with the clicked status, then closes the dialog.
 */
package org.linphone;

import android.content.DialogInterface;

public class DeleteStatusListener implements DialogInterface.OnClickListener {
    public final StatusItemClickListener statusItemClickListener;

    public DeleteStatusListener(StatusItemClickListener statusItemClickListener2) {
        this.statusItemClickListener = statusItemClickListener2;
    }

    @Override
    public void onClick(DialogInterface DialogInterface, int sequence) {
        StepsActivity.removeStatus(this.statusItemClickListener.statusListAdapter.settingsActivity.Y4_2());
        DialogInterface.dismiss();
    }
}
