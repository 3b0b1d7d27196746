/*
 * Reads two preferences from the default shared preferences through an eagerly created singleton.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welsanor.frsipMobile.aspenconnect.R;

/** The user's ring and vibrate choices for incoming calls. */
public final class RingerSettings {

    private static final RingerSettings instance = new RingerSettings();

    public static RingerSettings getInstance() {
        return instance;
    }

    public boolean isRingEnabled(Context context) {
        // Ringing counts as enabled unless the stored tone is exactly the empty string, so a
        // missing preference (null) still means ringing.
        return !"".equals(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_ringing_tone), null));
    }

    public boolean isVibrateEnabled(Context context) {
        // Vibration defaults to true when the preference was never set.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_vibrate), true);
    }
}
