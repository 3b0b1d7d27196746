package unnamed;

import android.content.Context;

public final class AccountInfo {

    private AccountInfo() {
    }

    /** The extension of the signed-in user: the fixed extension when one is set, else the SIP user name. */
    public static String getExtension(Context context, boolean attendant) {
        String fixed = AccountPrefs.getFixedExtension(context);
        return fixed != null && !fixed.isEmpty() ? fixed : AccountPrefs.getUsername(context);
    }
}
