/*
 * Plugs the app's own screens into the shared login form. The base fragment asks it for its button
 * color and for the profile, two-factor and forgot-password activities to open. It also asks
 * whether the domain is fixed. Errors shown by the base are routed to its onLoginFailed.
 */
package unnamed;

import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;
import com.welsanor.frsipmobile.aspenconnect.login.ForgotPasswordActivity;
import com.welsanor.frsipmobile.aspenconnect.login.TwoFactorAuthenticationActivity;

import org.linphone.setup.LoginFragmentBase;
import org.linphone.setup.RootForgotPasswordActivity;
import org.linphone.setup.RootLoginActivity;
import org.linphone.setup.RootTwoFactorAuthenticationActivity;

/**
 * The manual sign-in form of the app: server, user name and password, on the default layout.
 */
public class LoginFragment extends LoginFragmentBase {

    @Override
    public int getButtonColorRes() {
        return 0;
    }

    @Override
    public Class<? extends FrsipProfileActivity> getProfileActivity() {
        // Casts the host activity, so the fragment must be attached to a RootLoginActivity;
        // otherwise this throws.
        return ((RootLoginActivity) requireActivity()).getProfileActivityClass();
    }

    @Override
    public Class<? extends RootTwoFactorAuthenticationActivity> getTwoFactorActivity() {
        return TwoFactorAuthenticationActivity.class;
    }

    @Override
    public Class<? extends RootForgotPasswordActivity> getForgotPasswordActivity() {
        return ForgotPasswordActivity.class;
    }

    @Override
    public String getAccountKey() {
        return null;
    }

    @Override
    public void showError(String message) {
        onLoginFailed(message);
    }

    @Override
    public boolean isDomainFixed() {
        return false;
    }
}
