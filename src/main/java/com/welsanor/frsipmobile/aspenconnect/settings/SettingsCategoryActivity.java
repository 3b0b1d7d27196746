/*
 * Makes the library settings screen get its presence view model from AspenSettings.factory. While
 * an instance is stored, repeated creations share that one object, and only the first call's
 * arguments take effect.
 */
package com.welsanor.frsipmobile.aspenconnect.settings;

import android.app.Application;

import com.welsanor.settings.v2.RootSettingsCategoryActivity;

import unnamed.PresenceViewModel;
import unnamed.AccountManager2;

public final class SettingsCategoryActivity extends RootSettingsCategoryActivity {

    @Override
    public PresenceViewModel createPresenceViewModel(Application application, AccountManager2 scheduleRepository, boolean letOtherSeeViaPresence) {
        return AspenSettings.factory.getOrCreate(application, scheduleRepository, letOtherSeeViaPresence);
    }
}
