/*
 * Puts the audio manager into communication mode for a call, setting the mode only when it
 * differs.
 */
package unnamed;

import android.media.AudioManager;

public final class AudioModeHelper {

    private AudioModeHelper() {
    }

    public static void setInCallMode(AudioManager audioManager) {
        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }
}
