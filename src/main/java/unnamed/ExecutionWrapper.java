/*
 * Returns wrapped replacements for given Callable and Runnable tasks.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface ExecutionWrapper {
    <V> Callable<V> wrapCallable(Callable<V> callable);

    Runnable wrapRunnable(Runnable runnable);
}
