/*
 * A static logging front end in which every level method funnels into write. write formats the
 * message once and passes the same text to each registered Output, in registration order. Outputs
 * live in a copy-on-write list, so one can be added while another thread logs, and a running loop
 * keeps the snapshot it started with. Until an output has been added, lines go straight to logcat
 * through a fresh DefaultOutput. Once one exists, logcat is reached only if a DefaultOutput was
 * itself added.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logger: formats printf-style messages and hands them to every output added with
 * {@link #addOutput(Output)} (logcat, the app's log file...).
 */
public final class Logger {
    public static final String TAG = "frSIP";
    public static final List<Output> outputs = new CopyOnWriteArrayList<>();

    /**
     * A destination for log lines.
     */
    public interface Output {
        void write(int priority, String tag, String message, Throwable throwable);
    }

    /**
     * Writes to logcat.
     */
    public static class DefaultOutput implements Output {
        @Override
        public void write(int priority, String tag, String message, Throwable throwable) {
            // A throwable is appended after a newline as its full stack trace, so one logcat entry
            // holds both; the priority is passed through unchanged.
            Log.println(priority, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Logs with a given tag.
     */
    public static final class Tagged {
        /**
         * Tagged instances hold only this tag and always pass a null throwable; every level goes
         * through the static write, so they share the same outputs.
         */
        public final String tag;

        public Tagged(String tag) {
            this.tag = tag;
        }

        public void d(String message, Object... args) {
            write(Log.DEBUG, tag, null, message, args);
        }

        public void debug(String message, Object... args) {
            write(Log.DEBUG, tag, null, message, args);
        }

        public void info(String message, Object... args) {
            write(Log.INFO, tag, null, message, args);
        }

        public void warn(String message, Object... args) {
            write(Log.WARN, tag, null, message, args);
        }

        public void error(String message, Object... args) {
            write(Log.ERROR, tag, null, message, args);
        }

        public void fatal(String message, Object... args) {
            write(Log.ASSERT, tag, null, message, args);
        }
    }

    public static void addOutput(Output output) {
        outputs.add(output);
    }

    /**
     * Returns a new Tagged on each call; since an instance keeps only the tag, callers may cache
     * one or create one per use.
     */
    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    /**
     * The message goes through String.valueOf first, so a null message logs as the text "null"
     * instead of throwing.
     */
    public static void write(int priority, String tag, Throwable throwable, String message, Object... args) {
        String text = String.valueOf(message);
        // Formatting runs only when arguments are given, so a message with a literal percent sign
        // and no args is logged as is. With args, a pattern mismatch such as "%d" given a String
        // throws an IllegalFormatException; that exception is swallowed and the raw pattern is
        // logged.
        if (args != null && args.length > 0) {
            try {
                // Locale.US keeps number formatting fixed: "%.2f" with 3.5 gives "3.50" whatever
                // the device locale's decimal separator.
                text = String.format(Locale.US, text, args);
            } catch (RuntimeException ignored) {
                // keep the unformatted message
            }
        }
        if (outputs.isEmpty()) {
            new DefaultOutput().write(priority, tag, text, throwable);
            return;
        }
        for (Output output : outputs) {
            output.write(priority, tag, text, throwable);
        }
    }

    public static void verbose(String message, Object... args) {
        write(Log.VERBOSE, TAG, null, message, args);
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, TAG, null, message, args);
    }

    public static void d(String message, Object... args) {
        write(Log.DEBUG, TAG, null, message, args);
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, TAG, null, message, args);
    }

    public static void i(String message, Object... args) {
        write(Log.INFO, TAG, null, message, args);
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, TAG, null, message, args);
    }

    public static void w(String message, Object... args) {
        write(Log.WARN, TAG, null, message, args);
    }

    public static void warn(String message, Object... args) {
        write(Log.WARN, TAG, null, message, args);
    }

    public static void warning(String message, Object... args) {
        write(Log.WARN, TAG, null, message, args);
    }

    public static void warnException(Throwable throwable, String message, Object... args) {
        write(Log.WARN, TAG, throwable, message, args);
    }

    public static void e(String message, Object... args) {
        write(Log.ERROR, TAG, null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, TAG, throwable, message, args);
    }

    public static void error(String message, Object... args) {
        write(Log.ERROR, TAG, null, message, args);
    }

    public static void error(Throwable throwable) {
        // Without a message, the throwable's toString becomes the text and no args are passed, so
        // a percent sign in it is never read as a format.
        write(Log.ERROR, TAG, throwable, String.valueOf(throwable));
    }

    public static void error(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, TAG, throwable, message, args);
    }

    public static void exception(Throwable throwable) {
        write(Log.ERROR, TAG, throwable, String.valueOf(throwable));
    }

    public static void exception(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, TAG, throwable, message, args);
    }

    public static void errorException(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, TAG, throwable, message, args);
    }

    public static void logException(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, TAG, throwable, message, args);
    }

    public static void logError(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, TAG, throwable, message, args);
    }
}
