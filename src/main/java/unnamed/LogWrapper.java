/*
 * Binds a logger to a fixed level and two flags, so callers pass only a message and up to three
 * arguments.
 */
package unnamed;

public final class LogWrapper {
    public final Logger logger;
    public final int level;
    public final boolean hasTag;
    public final boolean hasThrowable;

    public LogWrapper(Logger logger, int level, boolean hasTag, boolean hasThrowable) {
        this.logger = logger;
        this.level = level;
        this.hasTag = hasTag;
        this.hasThrowable = hasThrowable;
    }

    public final void log(String message) {
        // Every overload calls write with the same argument order and fills unused argument slots
        // with null.
        logger.write(level, hasTag, hasThrowable, message, null, null, null);
    }

    public final void log(String message, Object arg) {
        logger.write(level, hasTag, hasThrowable, message, arg, null, null);
    }

    public final void log(String message, Object arg1, Object arg2) {
        logger.write(level, hasTag, hasThrowable, message, arg1, arg2, null);
    }

    public final void log(String message, Object arg1, Object arg2, Object arg3) {
        logger.write(level, hasTag, hasThrowable, message, arg1, arg2, arg3);
    }
}
