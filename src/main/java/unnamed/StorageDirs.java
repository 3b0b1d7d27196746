/*
 * Resolves named folders for message media under the app's external files directory, falling back
 * to internal files when that returns null, and creates them on demand. Each getter checks again,
 * so a folder deleted later is made again on the next request.
 */
package unnamed;

import android.content.Context;

import java.io.File;

// Folders of the app's files where message attachments are kept (made on first use).
public final class StorageDirs {
    private StorageDirs() {
    }

    private static File dir(String name) {
        Context context = MessagingUtils.getInstance().application;
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getImagesDirectory() {
        return dir("Images");
    }

    public static File getVideosDirectory() {
        return dir("Videos");
    }

    public static File getAudioDirectory() {
        return dir("Voice Clip");
    }

    public static File getAttachmentsDirectory() {
        return dir("Attachments");
    }

    public static File getExternalAttachmentsDirectory() {
        // The nested path makes mkdirs create both Attachments and its External subfolder.
        return dir("Attachments/External");
    }

    public static File getPendingDirectory() {
        return dir("Pending");
    }

    public static File getVoiceMailDirectory() {
        return dir("VoiceMails");
    }

    public static File getGreetingsDirectory() {
        return dir("Greetings");
    }
}
