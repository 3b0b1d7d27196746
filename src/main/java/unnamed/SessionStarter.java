package unnamed;

import android.content.Context;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.CoreException;

/**
 * Registers the SIP account when the SIP service starts: the given one, else the signed-in one.
 */
public final class SessionStarter {

    private SessionStarter() {
    }

    public static void start(Context context, String username, String password) {
        if (username != null && password != null) {
            LinphoneManager.getInstance().addSipAccount(username, password, AccountPrefs.getCurrentDomain(context), true);
            return;
        }
        try {
            LinphoneManager.getInstance().configureDefaultAccount();
        } catch (CoreException e) {
            Logger.warn("unable to register the SIP account: %s", e.getMessage());
        }
    }
}
