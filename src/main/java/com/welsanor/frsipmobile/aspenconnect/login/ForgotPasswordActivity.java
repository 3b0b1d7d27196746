/*
 * Configures the shared forgot-password screen. The theme hook gets a color resource, and the
 * layout hook returns 0, the null resource id.
 */
package com.welsanor.frsipmobile.aspenconnect.login;

import org.linphone.setup.RootForgotPasswordActivity;

public final class ForgotPasswordActivity extends RootForgotPasswordActivity {

    @Override
    public int getThemeResId() {
        return com.welsanor.frsipMobile.aspenconnect.R.color.colorPrimaryDark;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
