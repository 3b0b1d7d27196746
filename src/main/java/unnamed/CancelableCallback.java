/*
 * Runs a CancelTask on the given executor when the observed state turns canceled, unless onCancel
 * has already cleared the listener under the shared lock.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CancelableCallback implements StateChangeListener {
    public final Object lock = new Object();
    public final Executor executor;
    public CancelListener listener;

    public CancelableCallback(Executor executor, CancelListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onStateChanged(ResultState state) {
        if (state.isCanceled()) {
            // Only the null check is locked; execute runs after the lock is released, so onCancel
            // can still clear the listener before the task runs.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new CancelTask(this));
        }
    }

    /**
     * These static accessors read the fields without taking the lock.
     */
    public static CancelListener getListener(CancelableCallback callback) {
        return callback.listener;
    }

    public static Object getLock(CancelableCallback callback) {
        return callback.lock;
    }

    @Override
    public final void onCancel() {
        synchronized (lock) {
            listener = null;
        }
    }
}
