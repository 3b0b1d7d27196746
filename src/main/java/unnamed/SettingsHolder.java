/*
 * Declares an enabled flag and an accessor that returns the settings value.
 */
package unnamed;

public interface SettingsHolder {

    boolean isEnabled();

    androidx.datastore.preferences.protobuf.e0 getSettings();
}
