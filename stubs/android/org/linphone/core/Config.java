// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class Config {
    /**
     * Values live only in this map, so nothing is read from or written to a file, unlike
     * Linphone's Config.
     */
    private final Map<String, String> values = new HashMap<>();

    public String getString(String section, String key, String defaultValue) {
        String v = values.get(section + "/" + key);
        return v == null ? defaultValue : v;
    }

    public void setString(String section, String key, String value) {
        if (value == null) values.remove(section + "/" + key);
        else values.put(section + "/" + key, value);
    }

    public int getInt(String section, String key, int defaultValue) {
        String v = values.get(section + "/" + key);
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public void setInt(String section, String key, int value) {
        setString(section, key, String.valueOf(value));
    }

    public boolean getBool(String section, String key, boolean defaultValue) {
        return getInt(section, key, defaultValue ? 1 : 0) != 0;
    }

    public void setBool(String section, String key, boolean value) {
        setInt(section, key, value ? 1 : 0);
    }
}
