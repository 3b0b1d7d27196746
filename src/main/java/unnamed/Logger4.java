/*
 * Defines a logging interface with a factory. The factory returns a Logcat logger tagged
 * "EventBus" when Logcat is available and a main looper can be obtained, and otherwise a logger
 * that prints to System.out.
 */
package unnamed;

import android.os.Looper;

import java.util.logging.Level;

/**
 * Used for internal logging by EventBus.
 */
public interface Logger4 {

    public static class LoggerFactory {
        public static Logger4 create() {
            if (LogcatLogger.isAvailable() && getMainLooperOrNull() != null) {
                return new LogcatLogger("EventBus");
            }
            return new ConsoleLogger();
        }

        /**
         * Any RuntimeException from getMainLooper becomes null, so create falls back to the
         * console logger.
         */
        public static Object getMainLooperOrNull() {
            try {
                return Looper.getMainLooper();
            } catch (RuntimeException e) {
                // No usable main looper
                return null;
            }
        }

    }

    void logWithThrowable(Level level, String msg, Throwable th);

    void log(Level level, String msg);

    public static class ConsoleLogger implements Logger4  {
        @Override
        public void logWithThrowable(Level level, String msg, Throwable th) {
            // The level is printed in square brackets before the message. th must be non-null,
            // since printStackTrace is called on it.
            System.out.println("[" + level + "] " + msg);
            th.printStackTrace(System.out);
        }

        @Override
        public void log(Level level, String msg) {
            System.out.println("[" + level + "] " + msg);
        }

    }

}
