/*
 * Wraps a Provider so that its value is created at most once and then cached, using double-checked
 * locking on the volatile instance field with UNINITIALIZED as the not-yet-set marker.
 */
package unnamed;

import javax.inject.Provider;

public class DoubleCheck<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<T> b;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheck(Provider<T> b) {
        this.b = b;
    }

    @Override
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    instance = b.get();
                    result = instance;
                    // Once instance is set, the wrapped provider is no longer called, so it is
                    // released.
                    b = null;
                }
            }
        }
        return (T) result;
    }
}
