package unnamed;

import android.content.Context;

/**
 * Hands out the SIP account to register with when the user has no fixed extension: the one the server
 * gave at sign-in, for the IM user of {@code account}.
 */
public final class AccountProvisioner {

    public interface Callback {
        void onAcquired(String uid, String sipid, String pwd);

        void onFailed();
    }

    private AccountProvisioner() {
    }

    /** @param password the SIP password to use, null for the stored one */
    public static void acquire(Context context, MessagingUtils.LoginPrefs account, String password, Callback callback) {
        String sipid = AccountPrefs.getUsername(context);
        String pwd = password != null ? password : AccountPrefs.getPassword(context);
        if (account == null || sipid == null || sipid.isEmpty() || pwd == null || pwd.isEmpty()) {
            callback.onFailed();
            return;
        }
        callback.onAcquired(account.uid, sipid, pwd);
    }
}
