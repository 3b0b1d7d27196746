/*
 * Cancel button of the new-status name prompt: it only closes the dialog, so no status is created
 * and no shared StatusManager field changes.
 */
package org.linphone;

import android.content.DialogInterface;

public class CancelNewStatusListener implements DialogInterface.OnClickListener {
    public final AddStatusClickListener addStatusClickListener;

    public CancelNewStatusListener(AddStatusClickListener addStatusClickListener2) {
        this.addStatusClickListener = addStatusClickListener2;
    }

    @Override
    public void onClick(DialogInterface DialogInterface, int sequence) {
        DialogInterface.dismiss();
    }
}
