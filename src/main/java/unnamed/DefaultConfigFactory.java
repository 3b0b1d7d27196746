/*
 * Supplies fixed default settings whatever the input: buildConfig ignores the JSON, and the expiry
 * is the current time plus one hour (3,600,000 ms).
 */
package unnamed;

import org.json.JSONObject;

public class DefaultConfigFactory implements SettingsParser {
    public static AppSettings createDefaultOptions(TimeSource timeSource) {
        return new AppSettings(timeSource.currentTimeMillis() + 3600000, new AppSettings.SessionLimits(8, 4), new AppSettings.FeatureFlags(true, false, false), 0, 3600, 10.0d, 1.2d, 60);
    }

    @Override
    public AppSettings buildConfig(TimeSource timeSource, JSONObject json) {
        return createDefaultOptions(timeSource);
    }
}
