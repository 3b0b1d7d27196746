/*
 * Opens the prompt for a new status name: a single-line EditText inside an AlertDialog, with Next
 * going to SubmitNewStatusListener and Cancel to CancelNewStatusListener. nameInput and
 * invalidName are the state those listeners share, read and written through the static accessors
 * below.
 */
package org.linphone;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import welsanor.com.root.R;

public class AddStatusClickListener implements View.OnClickListener {
    public boolean invalidName;
    public EditText nameInput;
    public final SettingsActivity settingsActivity;

    public AddStatusClickListener(SettingsActivity settingsActivity2) {
        this.settingsActivity = settingsActivity2;
    }

    @Override
    public void onClick(View v) {
        // Nothing opens while the status list is missing, since submitting a name adds to it.
        if (SettingsActivity.statuses == null) {
            return;
        }
        // Cleared on each opening so an earlier empty submission does not block this one.
        this.invalidName = false;
        this.nameInput = new EditText(this.settingsActivity.Y4_2(), null);
        this.nameInput.setSingleLine(true);
        AlertDialog.Builder alert = new AlertDialog.Builder(this.settingsActivity.Y4_2());
        alert.setTitle(this.settingsActivity.E5(R.string.enter_new_status_name));
        alert.setPositiveButton(this.settingsActivity.E5(R.string.next), new SubmitNewStatusListener(this));
        alert.setNegativeButton(this.settingsActivity.E5(R.string.cancel), new CancelNewStatusListener(this));
        alert.setView(this.nameInput);
        alert.show();
    }

    public static EditText getNameInput(AddStatusClickListener listener) {
        return listener.nameInput;
    }

    public static boolean isInvalidName(AddStatusClickListener listener) {
        return listener.invalidName;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setInvalidName(AddStatusClickListener listener, boolean invalidName) {
        listener.invalidName = invalidName;
        return invalidName;
    }
}
