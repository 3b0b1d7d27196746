/*
 * Reads a CategoryType from the "type" extra and shows the matching preferences fragment full
 * screen. Each fragment is built over a PresenceViewModel that a subclass creates.
 */
package com.welsanor.settings.v2;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import unnamed.AccountManager2;
import unnamed.CallPreferencesFragment;
import unnamed.CallSettingsManager;
import unnamed.CustomStatusFragment;
import unnamed.NotificationsPreferencesFragment;
import unnamed.PresenceViewModel;

/**
 * Shows one settings category (extra "type", a {@link CategoryType}) over the app's {@link PresenceViewModel}.
 */
public abstract class RootSettingsCategoryActivity extends AppCompatActivity {

    public enum CategoryType {
        NOTIFICATION, CHANGE_STATUS, CONTACTS, NUMBERING, PTT, CALL
    }

    public abstract PresenceViewModel createPresenceViewModel(Application application, AccountManager2 scheduleRepository, boolean letOtherSeeViaPresence);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the type is checked. Its settings manager is fixed to no HTTP plan and
        // offset 0, and presence is visible to others.
        PresenceViewModel viewModel = createPresenceViewModel(getApplication(),
                AccountManager2.getInstance(this, CallSettingsManager.Companion.create(this, false, 0)), true);
        // A missing extra gives null, which matches no branch and ends in finish.
        CategoryType type = (CategoryType) getIntent().getSerializableExtra("type");
        Fragment fragment;
        if (type == CategoryType.NOTIFICATION) {
            fragment = new NotificationsPreferencesFragment(viewModel);
        } else if (type == CategoryType.CHANGE_STATUS) {
            fragment = new CustomStatusFragment(viewModel);
        } else if (type == CategoryType.CALL) {
            fragment = new CallPreferencesFragment(viewModel);
        } else {
            // the contacts, numbering and push-to-talk categories have no screen in this build
            finish();
            return;
        }
        // Added only on first creation; after recreation the fragment manager restores the
        // fragment already shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
