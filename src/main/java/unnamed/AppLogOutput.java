/*
 * Writes each log line with a millisecond timestamp, its tag and any stack trace by opening the
 * file in append mode, writing and closing it. The calls are synchronized so that lines from
 * different threads don't interleave.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to the app's log file (files/logs/app.log), which is kept under 1 MB.
 */
public class AppLogOutput implements Logger.Output {
    public static final long MAX_SIZE = 1024 * 1024;
    public final File file;

    public AppLogOutput(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        file = new File(dir, "app.log");
    }

    @Override
    public synchronized void write(int priority, String tag, String message, Throwable throwable) {
        // Size is checked only before writing, so the file can pass 1 MB by one entry. The next
        // call then deletes it, and the append recreates it empty.
        if (file.length() > MAX_SIZE) {
            file.delete();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
            if (throwable != null) {
                writer.write(Log.getStackTraceString(throwable) + "\n");
            }
        } catch (IOException ignored) {
            // the log file is best effort
        }
    }
}
