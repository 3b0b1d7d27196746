package com.welsanor.messaging.v2.edit.status;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.linphone.RootApplication;

import unnamed.CustomStatusFragment;
import unnamed.PcPresence;
import unnamed.PresenceState;
import unnamed.PresenceViewModel;

/**
 * Sets the presence state given in the "state" extra through the app's {@link PresenceViewModel}: available at
 * once, an away state with the status text typed in {@link CustomStatusFragment}.
 */
public class EditPresenceStatusDialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int state = getIntent().getIntExtra("state", PresenceState.AVAILABLE.code());
        PresenceViewModel viewModel = ((RootApplication) getApplication()).getPresenceViewModel();
        if (state == PresenceState.AVAILABLE.code()) {
            viewModel.setPresence(new PcPresence(state, ""));
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CustomStatusFragment(viewModel)).commit();
        }
    }
}
