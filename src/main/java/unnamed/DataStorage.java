/*
 * Subclasses supply byte storage by key; getString and putString layer UTF-8 text over
 * getDecrypted and storeEncrypted.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * A key-value store of byte arrays, with string helpers.
 */
public abstract class DataStorage {
    public abstract byte[] getDecrypted(String key, byte[] defaultValue);

    public abstract void storeEncrypted(String key, byte[] data);

    /**
     * When mask has the bit of value 2, null replaces defaultValue.
     */
    public static byte[] get$default(DataStorage storage, String key, byte[] defaultValue, int mask, Object marker) {
        return storage.getDecrypted(key, (mask & 2) != 0 ? null : defaultValue);
    }

    public String getString(String key, String defaultValue) {
        byte[] data = getDecrypted(key, null);
        // An empty array counts as absent, so a stored "" reads back as defaultValue.
        return data == null || data.length == 0 ? defaultValue : new String(data, StandardCharsets.UTF_8);
    }

    public void putString(String key, String value) {
        storeEncrypted(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }
}
