package unnamed;

import android.content.Context;

import org.linphone.RootApplication;

/**
 * Tells the app of a missed call: the launcher badge is refreshed.
 */
public final class MissedCallNotifier {
    public static final MissedCallNotifier INSTANCE = new MissedCallNotifier();

    private MissedCallNotifier() {
    }

    public void showMissedCall(Context context) {
        Context application = context.getApplicationContext();
        if (application instanceof RootApplication) {
            ((RootApplication) application).refresh();
        }
    }
}
