/*
 * Loads every ServiceHandler implementation through ServiceLoader once, at class load, and keeps
 * them in a list that getProviders returns.
 */
package unnamed;

import java.util.Collection;
import java.util.ServiceLoader;

public final class ProviderRegistry2 {


    public static final Collection<ServiceHandler> providers;

    /**
     * Passes t to the current thread's uncaught-exception handler instead of throwing it.
     */
    public static final void dispatchToUncaughtHandler(Throwable t) {
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, t);
    }

    static {
        providers = SequenceConversions.toList(IteratorConversions.asIterable(ServiceLoader.load(ServiceHandler.class, ServiceHandler.class.getClassLoader()).iterator()));
    }

    public static final Collection<ServiceHandler> getProviders() {
        return providers;
    }
}
