/*
 * Supplies the shared splash screen with this app's layout, theme value and login activity class,
 * and onCreate adds nothing to the base behaviour.
 */
package com.welsanor.frsipmobile.aspenconnect.activities;

import android.os.Bundle;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;

import org.linphone.RootSplashActivity;
import org.linphone.setup.RootLoginActivity;

public class SplashActivity extends RootSplashActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_splash;
    }

    @Override
    public Class<? extends RootLoginActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public int getThemeResource() {
        // The theme hook returns a colour resource id, and the base class receives it as is.
        return R.color.colorPrimaryDark;
    }
}
