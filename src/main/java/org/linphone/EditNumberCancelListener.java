/*
 * Handles the edit-number dialog's cancel button by dismissing the dialog, so the numbers list
 * stays as it was.
 */
package org.linphone;

import android.content.DialogInterface;

class EditNumberCancelListener implements
        android.content.DialogInterface.OnClickListener {
    private final EditNumberClickListener clickListener;

    EditNumberCancelListener(EditNumberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
