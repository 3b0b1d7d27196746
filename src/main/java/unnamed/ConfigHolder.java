/*
 * Declares an enabled flag with accessors for preferences and ConfigSettings.
 */
package unnamed;

public interface ConfigHolder {

    boolean isEnabled();

    androidx.datastore.preferences.protobuf.e0 getPreferences();

    ConfigSettings getSettings();
}
