// Stand-in for the Linphone SDK (org.linphone.mediastream), which no registry serves: only what the app calls.
package org.linphone.mediastream;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class Version {
    public static boolean sdkStrictlyBelow(int version) {
        return Build.VERSION.SDK_INT < version;
    }

    public static boolean hasFastCpu() {
        return true;
    }

    public static boolean isVideoCapable() {
        return true;
    }

    public static List<String> getCpuAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }
}
