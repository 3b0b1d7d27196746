package com.welsanor.messaging.v2.edit.status;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppUtils;
import unnamed.PcPresence;
import unnamed.PresenceManager;
import unnamed.PresenceState;
import unnamed.PresenceStrings;

/**
 * Asks for the status text of the presence state given in the "state" extra, and sends that presence.
 */
public class EditPresenceStatusDialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int state = getIntent().getIntExtra("state", PresenceState.AVAILABLE.code());
        final EditText statusEdit = new EditText(this);
        statusEdit.setText(AppUtils.getPresenceState(this) == state ? AppUtils.getPresenceStatus(this) : "");

        new AlertDialog.Builder(this)
                .setTitle(PresenceStrings.getStatusLabel(state, this))
                .setView(statusEdit)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> PresenceManager.getInstance(this)
                        .sendPresence(new PcPresence(state, statusEdit.getText().toString().trim())))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
