/*
 * Gives the shared change-password screen a layout id of 0, Android's null resource id.
 */
package com.welsanor.frsipmobile.aspenconnect.login;

import org.linphone.setup.RootChangePasswordActiveActivity;

public final class ChangePasswordActivity extends RootChangePasswordActiveActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
