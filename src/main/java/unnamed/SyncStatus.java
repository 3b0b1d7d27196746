package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the account is syncing (set when a login starts).
 */
public final class SyncStatus {

    public static final String KEY_ACTIVE = "com.welsanor.key.sync.active";

    public static void setActive(Context context, boolean active) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ACTIVE, active).apply();
    }
}
