/*
 * Keeps byte arrays in a SharedPreferences as single-line Base64 strings, one per key. Reading
 * decodes the string back, and storing null removes the key, so later reads return the caller's
 * default.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Stores byte arrays as Base64 strings in shared preferences.
 */
public final class SharedPreferencesStorage extends DataStorage {
    public final SharedPreferences prefs;

    public SharedPreferencesStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public byte[] getDecrypted(String key, byte[] defaultValue) {
        String value = prefs.getString(key, null);
        // NO_WRAP matches the flag used when storing, so there are no line breaks to handle.
        return value == null ? defaultValue : Base64.decode(value, Base64.NO_WRAP);
    }

    @Override
    public void storeEncrypted(String key, byte[] data) {
        if (data == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        }
    }
}
