/*
 * Keeps the SIP account profile in one private SharedPreferences file, with the password and its
 * two digest forms held in an EncryptedDataStorage built over that same file. Every getter and
 * setter goes through ensureInitialized, which lazily fills two static caches shared by all
 * callers; update drops both caches and rebuilds them. While migrationPending is still true,
 * getPrefs runs migratePasswords, which moves any plain-text password entries into the secure
 * store. Several getters fall back to other stored values: host to address, login server to
 * address, and domain to host.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

public class AccountPrefs {
    /**
     * Process-wide cache of the profile file; it is null until ensureInitialized runs and again
     * briefly during update.
     */
    public static SharedPreferences prefs;
    /**
     * Encrypted view backed by the same preferences file as prefs, so the two are reset together,
     * as update does.
     */
    public static EncryptedDataStorage secureStore;
    /**
     * Starts true so the first getPrefs call checks for plain-text passwords; migratePasswords
     * sets it false once none remain.
     */
    public static boolean migrationPending = true;

    /**
     * Unlike getPrefs, this path never runs migratePasswords.
     */
    public static EncryptedDataStorage getSecureStore(Context context) {
        ensureInitialized(context);
        return secureStore;
    }

    public static SharedPreferences getPrefs(Context context) {
        ensureInitialized(context);
        // Migration runs here rather than in ensureInitialized. After its first completed run the
        // flag stays false for the rest of the process, because update does not reset it.
        if (migrationPending) {
            migratePasswords(prefs, secureStore);
        }
        return prefs;
    }

    public static void ensureInitialized(Context context) {
        // The file is opened only when the cache is empty, so repeated calls reuse one instance.
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.welsanor.frsiplibrary.pref.profile", Context.MODE_PRIVATE);
        }
        // The secure store wraps prefs, so it must be created after prefs is set; after update
        // both are null and are rebuilt in this order.
        if (secureStore == null) {
            secureStore = EncryptedDataStorage.Companion.create(context, new SharedPreferencesStorage(prefs));
        }
    }

    // Moves plain-text password entries from the shared preferences into the secure store.
    public static void migratePasswords(SharedPreferences prefs, EncryptedDataStorage dataStorage) {
        // This guard serves direct callers; getPrefs already checks the same flag before calling.
        if (!migrationPending) return;

        // Any one of the three plain keys is enough to trigger a full pass, and keys that are
        // absent are copied as empty strings.
        boolean prefsContainEncryptedAttributes = prefs.contains("com.welsanor.frsiplibrary.pref.profile.password") ||
                prefs.contains("com.welsanor.frsiplibrary.pref.profile.password.md5") ||
                prefs.contains("com.welsanor.frsiplibrary.pref.profile.md5.password.md5");

        // When none of the keys is present, the flag turns false here and the method ends without
        // writing anything.
        migrationPending = prefsContainEncryptedAttributes;
        if (prefsContainEncryptedAttributes) {
            Logger.debug("Profile password migration in process");
            String plainPassword = prefs.getString("com.welsanor.frsiplibrary.pref.profile.password", "");
            String plainPasswordMd5 = prefs.getString("com.welsanor.frsiplibrary.pref.profile.password.md5", "");
            String plainMd5PasswordMd5 = prefs.getString("com.welsanor.frsiplibrary.pref.profile.md5.password.md5", "");

            // The values are written to the secure store before the plain keys are removed, so a
            // throw from putString leaves the plain copies in place.
            dataStorage.putString("com.welsanor.frsiplibrary.pref.profile.password", plainPassword);
            dataStorage.putString("com.welsanor.frsiplibrary.pref.profile.password.md5", plainPasswordMd5);
            dataStorage.putString("com.welsanor.frsiplibrary.pref.profile.md5.password.md5", plainMd5PasswordMd5);

            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("com.welsanor.frsiplibrary.pref.profile.password");
            editor.remove("com.welsanor.frsiplibrary.pref.profile.password.md5");
            editor.remove("com.welsanor.frsiplibrary.pref.profile.md5.password.md5");
            // apply writes to disk asynchronously, but the in-memory preferences lack the keys as
            // soon as it returns.
            editor.apply();
            Logger.debug("Profile password migration process finished");
            migrationPending = false;
        }
    }

    /**
     * Reloads the profile preferences (after the SIP side changed them).
     */
    public static void update(Context context) {
        // Both caches are dropped and rebuilt together, so the new secure store wraps the newly
        // obtained prefs; migrationPending is left as it is.
        prefs = null;
        secureStore = null;
        ensureInitialized(context);
    }

    public static boolean isIncomplete(Context context) {
        // True when username, password or address is empty. Unset keys read as empty strings, so a
        // fresh profile counts as incomplete.
        return getUsername(context).isEmpty() || getPassword(context).isEmpty() || getAddress(context).isEmpty();
    }

    public static String getUserUri(Context context) {
        // Joins the values with no validation: username u1 and address host:5060 give
        // u1@host:5060, and an empty profile gives just @.
        return getUsername(context) + "@" + getAddress(context);
    }

    public static String getPassword(Context context) {
        return getSecureStore(context).getString("com.welsanor.frsiplibrary.pref.profile.password", "");
    }

    public static void setPassword(Context context, String password) {
        // Stores three entries: the password itself, the MD5 hex of the password followed by a
        // fixed suffix, and the MD5 hex of the password's own MD5 hex followed by the same suffix.
        // These are the same three keys migratePasswords moves.
        DataStorage ds = getSecureStore(context);
        ds.putString("com.welsanor.frsiplibrary.pref.profile.password", password);
        ds.putString("com.welsanor.frsiplibrary.pref.profile.password.md5", AppUtils.md5Hex(password + "@examplecorp"));
        ds.putString("com.welsanor.frsiplibrary.pref.profile.md5.password.md5", AppUtils.md5Hex(AppUtils.md5Hex(password) + "@examplecorp"));
    }

    public static String getUsername(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.username", "");
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.username", username);
        editor.apply();
    }

    public static String getAddress(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.address", "");
    }

    public static void setAddress(Context context, String address) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.address", address);
        editor.apply();
        // setHost and setPort split the same address, so the host and port keys follow the latest
        // address: host:5060 stores host and 5060, and a bare host stores the whole string and
        // port -1.
        setHost(context, address);
        setPort(context, address);
    }

    public static String getFullName(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.fullname", "");
    }

    public static void setFullName(Context context, String fullName) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.fullname", fullName);
        editor.apply();
    }

    public static int getPort(Context context) {
        // -1 means the stored address had no port, or nothing was ever stored.
        return getPrefs(context).getInt("com.welsanor.frsiplibrary.pref.profile.port", -1);
    }

    public static void setPort(Context context, String address) {
        // Only the first colon counts, and everything after it must parse as an int: h:5060 gives
        // 5060, h: gives -1, and h:abc or a bracketed IPv6 literal makes parseInt throw
        // NumberFormatException before anything is stored.
        int portIndex = address.indexOf(":");
        int port = -1;
        if (portIndex != -1) {
            String portStr = address.substring(portIndex + 1);
            port = (portStr.isEmpty() ? -1 : Integer.parseInt(portStr));
        }
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("com.welsanor.frsiplibrary.pref.profile.port", port);
        editor.apply();
    }

    public static String getHost(Context context) {
        // Falls back to the full address, which may still carry :port, only when no host key
        // exists. clearProfile calls setAddress with an empty string, which stores an empty host,
        // so after clearing this reads as empty.
        return getPrefs(context).contains("com.welsanor.frsiplibrary.pref.profile.host") ? getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.host", "") : getAddress(context);
    }

    public static void setHost(Context context, String address) {
        // Without a colon the whole address is the host.
        String host = address;
        int portIndex = address.indexOf(":");
        if (portIndex != -1) {
            host = address.substring(0, portIndex);
        }
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.host", host);
        editor.apply();
    }

    public static String getLoginServer(Context context) {
        // Like getHost, this falls back to the address until a login server is stored;
        // clearProfile stores an empty string, which then wins over the fallback.
        return getPrefs(context).contains("com.welsanor.frsiplibrary.pref.profile.login.server") ? getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.login.server", "") : getAddress(context);
    }

    public static void setLoginServer(Context context, String loginServer) {
        Logger.debug("Setting login server in Profile: %s", loginServer);
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.login.server", loginServer);
        editor.apply();
    }

    public static String getFixedExtension(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.fixed.extension", "");
    }

    public static void setFixedExtension(Context context, String extension) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.fixed.extension", extension);
        editor.apply();
    }

    public static void setBackupHost(Context context, String backupHost) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.backup.host", backupHost);
        editor.apply();
    }

    public static String getBackupHost(Context context) {
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.backup.host", "");
    }

    public static void setServerId(Context context, String serverId) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.serverId", serverId);
        editor.apply();
    }

    public static void setBackupServers(Context context, LinkedList<String> backupServerIDs) {
        SharedPreferences.Editor editor = getEditor(context);
        // The list is saved as a JSON array string such as ["a","b"], which getBackupServers
        // parses back in the same order.
        editor.putString("com.welsanor.frsiplibrary.pref.profile.backup.serverId.v2", new Gson().toJson(backupServerIDs));
        editor.apply();
    }

    public static LinkedList<String> getBackupServers(Context context) {
        // A missing key reads as an empty string; Gson returns null for empty input, and the check
        // below covers both cases.
        String val = getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.backup.serverId.v2", "");
        LinkedList<String> backupServerIDs = new Gson().fromJson(val, new TypeToken<LinkedList<String>>() {
        }.getType());
        return val.isEmpty() || backupServerIDs == null ? new LinkedList<>() : backupServerIDs;
    }

    public static boolean hasBackupServers(Context context) {
        return !getBackupServers(context).isEmpty();
    }

    /**
     * setAddress also rewrites host and port, and the password goes to the secure store rather
     * than the plain file.
     */
    public static void setAccount(Context context, String username, String password, String address) {
        setUsername(context, username);
        setPassword(context, password);
        setAddress(context, address);
    }

    /**
     * Each field is overwritten with an empty value rather than removed, so the contains checks in
     * getHost and getLoginServer see the keys as present. setAddress with an empty string also
     * sets port to -1, while the domain and the fcm sync flag keep their values.
     */
    public static void clearProfile(Context context) {
        setUsername(context, "");
        setPassword(context, "");
        setAddress(context, "");
        setLoginServer(context, "");
        setFullName(context, "");
        setFixedExtension(context, "");
        setBackupHost(context, "");
        setServerId(context, "");
        setBackupServers(context, new LinkedList<>());
    }

    public static String getDomain(Context context) {
        // The default is evaluated eagerly, so getHost runs even when a domain is stored; with
        // none stored, the host part of the address is returned.
        return getPrefs(context).getString("com.welsanor.frsiplibrary.pref.profile.domain", getHost(context));
    }

    public static void setDomain(Context context, String domain) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("com.welsanor.frsiplibrary.pref.profile.domain", domain);
        editor.apply();
    }

    /**
     * The SIP domain in use: the backup host while the failover monitor has switched to it.
     */
    public static String getCurrentDomain(Context context) {
        return getDomain(context);
    }

    /**
     * The backup SIP domain, empty when the account has no backup server.
     */
    public static String getStoredDomain(Context context) {
        return getBackupHost(context);
    }

    public static String getServerAddress(Context context) {
        return getHost(context);
    }

    /**
     * Saves the server the user signed in to (host[:port]) as the login server and the account address.
     */
    public static void saveServer(Context context, String server) {
        // The login server is set first, then the address, which in turn rewrites host and port:
        // pbx:5061 stores login server pbx:5061, host pbx and port 5061.
        setLoginServer(context, server);
        setAddress(context, server);
    }

    public static String getPrimaryAddress(Context context) {
        return getLoginServer(context);
    }

    public static String getBackupAddress(Context context) {
        return getBackupHost(context);
    }

    public static String getDefaultAddress(Context context) {
        return getLoginServer(context);
    }

    public static boolean isFcmSyncDisabled(Context context) {
        return getPrefs(context).getBoolean("com.welsanor.frsiplibrary.pref.profile.fcm.sync.disabled", false);
    }

    /**
     * The account's user@address.
     */
    public static String getAccount(Context context) {
        return getUserUri(context);
    }

    /**
     * A key that tells apart the data of each account (user@address).
     */
    public static String getAccountKey(Context context) {
        // Since the key is username@address, changing either value yields a different key.
        return getUserUri(context);
    }

    public static String getAccountKeyPrefix(Context context) {
        // Adds an underscore, as in u1@host:5060_, for use as a prefix.
        return getAccountKey(context) + "_";
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a new editor, so every setter applies its own change on its own.
        return getPrefs(context).edit();
    }
}
