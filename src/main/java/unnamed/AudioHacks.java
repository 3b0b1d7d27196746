package unnamed;

import android.content.Context;
import android.os.Build;

/** Device quirks of call audio. */
public final class AudioHacks {

    private static AudioHacks instance;

    public static synchronized AudioHacks getInstance(Context context) {
        if (instance == null) instance = new AudioHacks();
        return instance;
    }

    /** Devices whose in-call volume must be raised by software. */
    public boolean needsSoftVolume() {
        return Build.MANUFACTURER.equalsIgnoreCase("HMD Global") && Build.MODEL.equalsIgnoreCase("Nokia 7.2");
    }
}
