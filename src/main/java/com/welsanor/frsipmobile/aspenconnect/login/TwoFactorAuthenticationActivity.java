/*
 * Supplies the two-factor login screen's status bar colour, the app's dark primary colour
 * resource, and layout resource id 0.
 */
package com.welsanor.frsipmobile.aspenconnect.login;

import com.welsanor.frsipMobile.aspenconnect.R;

import org.linphone.setup.RootTwoFactorAuthenticationActivity;

public final class TwoFactorAuthenticationActivity extends RootTwoFactorAuthenticationActivity {

    @Override
    public int getStatusBarColor() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
