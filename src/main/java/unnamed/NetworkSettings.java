/*
 * Keeps a server address, port, user name and password as strings in one private SharedPreferences
 * file, and builds a SecureXmlClient from them. saveSettings writes all four values and
 * createClient reads them back. Both go through getPreferences, so they always use the same file.
 * Any value that was never saved comes back as an empty string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class NetworkSettings {

    public static SecureXmlClient createClient(Context context) {
        SharedPreferences pref = getPreferences(context);
        String address = pref.getString("com.welsanor.settings.network.SettingsNetworkRequest.ADDRESS_KEY", "");
        String port = pref.getString("com.welsanor.settings.network.SettingsNetworkRequest.PORT_KEY", "");
        String username = pref.getString("com.welsanor.settings.network.SettingsNetworkRequest.USERNAME_KEY", "");
        String password = pref.getString("com.welsanor.settings.network.SettingsNetworkRequest.PASSWORD_KEY", "");
        return new SecureXmlClient(context, address, port, username, password);
    }

    public static void saveSettings(Context context, String address, String port, String username, String password) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("com.welsanor.settings.network.SettingsNetworkRequest.ADDRESS_KEY", address);
        editor.putString("com.welsanor.settings.network.SettingsNetworkRequest.PORT_KEY", port);
        editor.putString("com.welsanor.settings.network.SettingsNetworkRequest.USERNAME_KEY", username);
        editor.putString("com.welsanor.settings.network.SettingsNetworkRequest.PASSWORD_KEY", password);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later createClient already sees the new values.
        editor.apply();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.welsanor.settings.network.SettingsNetworkRequest.SETTINGS_NUMBERING_PLAN_SHARED_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Error callback that carries a message; SetStatusRequest.StatusCallback extends it.
     */
    public interface ErrorListener {
        void onError(String message);

    }

}
