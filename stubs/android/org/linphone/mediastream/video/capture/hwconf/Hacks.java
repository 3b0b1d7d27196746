// Stand-in for the Linphone SDK (org.linphone.mediastream), which no registry serves: only what the app calls.
package org.linphone.mediastream.video.capture.hwconf;

public class Hacks {
    public static boolean needSoftvolume() {
        return false;
    }
}
