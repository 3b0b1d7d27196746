package org.linphone.setup;

import android.os.Bundle;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;

import unnamed.AppUtils;

/**
 * Base of the forgot-password screen, opened from the login form with the extra "serverName".
 */
public abstract class RootForgotPasswordActivity extends FrsipBaseActivity {

    /**
     * @return the status bar color of the screen
     */
    public abstract int getThemeResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        if (getThemeResId() != 0) {
            AppUtils.setStatusBarColor(this, getThemeResId());
        }
    }
}
