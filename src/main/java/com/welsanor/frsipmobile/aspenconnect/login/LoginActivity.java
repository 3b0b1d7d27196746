/*
 * Configures the shared login activity. Its layout is the root library's setup resource, and the
 * login view is a new LoginFragment on each call. The remaining class hooks name this app's main,
 * QR scanner, share and profile screens. isAccountPresent answers true unconditionally.
 */
package com.welsanor.frsipmobile.aspenconnect.login;

import com.welsanor.chat.activities.RootShareToActivity;
import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;
import com.welsanor.frsipmobile.aspenconnect.login.profile.ProfilesActivity;
import com.welsanor.frsipmobile.aspenconnect.qrcode.QrCodeScannerActivity;
import com.welsanor.frsipmobile.aspenconnect.share.to.ShareToActivity;

import org.linphone.RootMainActivity;
import org.linphone.setup.LoginFragmentBase;
import org.linphone.setup.RootLoginActivity;

import unnamed.LoginFragment;
import unnamed.QrLoginFragment;

public class LoginActivity extends RootLoginActivity {


    @Override
    public int getLayoutResId() {
        // The layout comes from welsanor.com.root.R rather than this app's R, so the setup layout
        // is the one defined in the root library.
        return welsanor.com.root.R.layout.setup;
    }

    @Override
    public boolean isAccountPresent() {
        return true;
    }

    @Override
    public Class<? extends RootMainActivity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends RootQrcodeScannerActivity> getScannerActivityClass() {
        return QrCodeScannerActivity.class;
    }

    @Override
    public LoginFragmentBase createLoginView() {
        return new LoginFragment();
    }

    @Override
    public QrLoginFragment getInitialFragment() {
        // Null here means this class supplies no QR login fragment; createLoginView's
        // LoginFragment is the only login view it provides.
        return null;
    }

    @Override
    public Class<? extends RootShareToActivity> getShareActivityClass() {
        return ShareToActivity.class;
    }

    @Override
    public int getThemeResource() {
        // A color resource, not a style, is returned from the hook named theme resource.
        return R.color.colorPrimaryDark;
    }

    @Override
    public Class<? extends FrsipProfileActivity> getProfileActivityClass() {
        return ProfilesActivity.class;
    }
}
