package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for shared and picked files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Local path of a file or content URI; content is copied into the cache directory.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "shared-" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    name = new File(cursor.getString(index)).getName();
                }
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger.error(e, "Could not copy %s", uri);
            return null;
        }
        return file.getPath();
    }

    /**
     * Copies an attachment into the public Downloads folder; false when the file is missing.
     * The file id and size are those of the message's attachment.
     */
    public static boolean saveToPublicStorage(Context context, File file, String fileId, String name,
                                              String mimeType, long size) throws IOException {
        if (!file.exists()) {
            return false;
        }
        OutputStream out;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.Downloads.DISPLAY_NAME, name);
            values.put(android.provider.MediaStore.Downloads.MIME_TYPE, mimeType);
            Uri uri = context.getContentResolver().insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            out = context.getContentResolver().openOutputStream(uri);
        } else {
            File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, name));
        }
        if (out == null) {
            return false;
        }
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
        return true;
    }

    /** Tells the media scanner about a file. */
    public static void scanFile(Context context, File file) {
        android.media.MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /** Kind of an attached file by its name: 0 audio, 1 video, 2 text, 3 PDF, -1 anything else. */
    public static int getFileCategory(String name) {
        String mimeType = MimeTypes.getMimeType(new File(name));
        if (mimeType == null) {
            return -1;
        } else if (mimeType.startsWith("audio/")) {
            return 0;
        } else if (mimeType.startsWith("video/")) {
            return 1;
        } else if (mimeType.startsWith("text/")) {
            return 2;
        } else if (mimeType.equals("application/pdf")) {
            return 3;
        }
        return -1;
    }

    /** An audio clip's length (milliseconds) as minutes and seconds; empty when unknown. */
    public static String formatAudioDuration(Context context, long duration) {
        return duration <= 0 ? "" : android.text.format.DateUtils.formatElapsedTime(duration / 1000);
    }

    /** Packs the given files (paths; null entries skipped) into one zip archive at {@code zipFile}. */
    public static void zip(String[] files, String zipFile) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : files) {
                if (path == null) continue;
                File file = new File(path);
                try (InputStream in = new FileInputStream(file)) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            Logger.error(e, "unable to zip the files");
        }
    }
}
