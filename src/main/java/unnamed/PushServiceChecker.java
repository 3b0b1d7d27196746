package unnamed;

import android.content.Context;

/**
 * Whether the user has chosen push mode (calls and messages arrive by push while the app sleeps).
 */
public final class PushServiceChecker {
    public static final PushServiceChecker Companion = new PushServiceChecker();

    public boolean isSupported(Context context) {
        return AppUtils.isPushMode(context);
    }
}
