package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saves small stores in the default preferences.
 */
public final class PreferenceStorage {

    private PreferenceStorage() {
    }

    /** Makes the given user the one whose running time is kept. */
    public static void save(Context context, MessagingUtils.RunningTimeStore store) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(MessagingUtils.PREF_RUNNING_TIME + ".user", store.userUri).apply();
    }
}
