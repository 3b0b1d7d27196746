/*
 * Closes the dialog and does nothing else; StatusItemClickListener uses it for the OK or Cancel
 * button of its unviewable-status dialog.
 */
package org.linphone;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final StatusItemClickListener statusItemClickListener;

    public DismissDialogListener(StatusItemClickListener statusItemClickListener2) {
        this.statusItemClickListener = statusItemClickListener2;
    }

    @Override
    public void onClick(DialogInterface DialogInterface, int sequence) {
        DialogInterface.dismiss();
    }
}
