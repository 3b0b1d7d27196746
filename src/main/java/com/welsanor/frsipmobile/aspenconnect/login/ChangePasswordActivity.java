package com.welsanor.frsipmobile.aspenconnect.login;

import org.linphone.setup.RootChangePasswordActivity;

public final class ChangePasswordActivity extends RootChangePasswordActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
