package unnamed;

/** In-call features that depend on the build. */
public final class CallFeatures {

    /** Aspen Connect keeps the DTMF screen apart from the call: its dialpad is not synced with the call screen. */
    public static boolean isDialpadSyncEnabled() {
        return false;
    }
}
