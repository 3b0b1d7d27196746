/*
 * A single shared instance reads three notification settings from the default shared preferences,
 * each keyed by a string resource. It keeps no state, so every call reads the current stored
 * value.
 */
package unnamed;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welsanor.frsiplibrary.R;

/**
 * The user's notification choices (messages, missed calls): the tone, sounds on or off, vibration on or off.
 */
public final class SettingsHelper {

    private static final SettingsHelper instance = new SettingsHelper();

    public static SettingsHelper getInstance() {
        return instance;
    }

    public Uri getNotificationSound(Context context) {
        String tone = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_notification_tone), null);
        // A missing or empty tone falls back to the system's default notification sound; any other
        // value is parsed as a URI.
        return tone == null || tone.isEmpty()
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(tone);
    }

    public boolean isSoundEnabled(Context context) {
        // Sounds and vibration both count as on when they were never set.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_sounds), true);
    }

    public boolean isVibrationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_vibrate), true);
    }
}
