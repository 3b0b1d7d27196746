/*
 * OK button of the empty-name error: it closes the dialog and re-clicks SettingsActivity's
 * statusAddButton, so that button's listener runs again and the user can retry.
 */
package org.linphone;

import android.content.DialogInterface;

public class ValidationOkListener implements DialogInterface.OnClickListener {
    public final SubmitNewStatusListener submitNewStatusListener;

    public ValidationOkListener(SubmitNewStatusListener submitNewStatusListener2) {
        this.submitNewStatusListener = submitNewStatusListener2;
    }

    @Override
    public void onClick(DialogInterface DialogInterface, int sequence) {
        DialogInterface.dismiss();
        this.submitNewStatusListener.addStatusClickListener.settingsActivity.statusAddButton.performClick();
    }
}
