/*
 * Picks, once when the class initializes, the Delay used for timed work. DefaultExecutor is used
 * unless the kotlinx.coroutines.main.delay property is true and Dispatchers.c() supplies a present
 * dispatcher that implements Delay.
 */
package unnamed;

public final class MainDispatcherProvider {
    /**
     * Declared before mainDispatcher so that it is already set when createMainDispatcher runs
     * during static initialization.
     */
    public static final boolean mainDelayEnabled =
            SystemProps.systemProp("kotlinx.coroutines.main.delay", false);

    public static final Delay mainDispatcher = createMainDispatcher();

    // Uses the main dispatcher only when main delay is enabled and it supports delays.
    public static final Delay createMainDispatcher() {
        if (!mainDelayEnabled) {
            return DefaultExecutor.INSTANCE;
        } else {
            MainCoroutineDispatcher dispatcher = Dispatchers.c();
            if (!MainDispatchers.isMissing(dispatcher) && dispatcher instanceof Delay) {
                return (Delay) dispatcher;
            }
            return DefaultExecutor.INSTANCE;
        }
    }

    public static final Delay getMainDispatcher() {
        return mainDispatcher;
    }
}
