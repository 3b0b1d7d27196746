/*
 * Answers whether the device reports a microphone, telephony, any camera or leanback through
 * PackageManager.hasSystemFeature, one feature per method.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device's hardware offers, from the package manager's system features.
 */
public final class DeviceCapabilities {
    public static boolean supportsSystemFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean supportsDeviceFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean supportsOptionalFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Leanback is the feature of TV-style devices.
     */
    public static boolean supportsAlternateMode(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Returns false on every device, whatever supportsAlternateMode reports.
     */
    public static boolean isAlternateModeAllowed() {
        return false;
    }
}
