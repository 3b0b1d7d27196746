/*
 * Adapts the library profile screen to this app. Both overrides return constants: the server
 * display is switched on and the dark primary color is the accent.
 */
package com.welsanor.frsipmobile.aspenconnect.login.profile;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;

/**
 * Override parent features here
 */
public class ProfilesActivity extends FrsipProfileActivity {

    @Override
    public boolean shouldShowServer() {
        return true;
    }

    @Override
    public int getAccentColor() {
        return R.color.colorPrimaryDark;
    }
}
