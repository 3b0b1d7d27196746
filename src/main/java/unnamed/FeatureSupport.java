package unnamed;

/** Features that depend on the device the app runs on. */
public final class FeatureSupport {
    public static final FeatureSupport INSTANCE = new FeatureSupport();

    private FeatureSupport() {
    }

    /** The talk screen's Bluetooth button shows from the start on devices with a PTT key; else once a headset connects. */
    public boolean isBluetoothButtonEnabled() {
        return DeviceUtils.isPttKeyAvailable();
    }
}
