/*
 * Remembers, per contact id and on this device only, whether a contact is marked favorite, in a
 * private preferences file used through the single INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Favorite contacts kept on this device (when the server does not keep them).
 */
public final class FavoriteStore {
    public static final FavoriteStore INSTANCE = new FavoriteStore();

    private FavoriteStore() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("favorite_contacts", Context.MODE_PRIVATE);
    }

    public void setFavorite(Context context, String contactId, boolean isFavorite) {
        // Each contact id is its own boolean key, and apply writes to disk in the background while
        // isFavorite sees the new value at once.
        prefs(context).edit().putBoolean(contactId, isFavorite).apply();
    }

    public boolean isFavorite(Context context, String contactId) {
        // A contact id that was never set reads as false.
        return prefs(context).getBoolean(contactId, false);
    }
}
