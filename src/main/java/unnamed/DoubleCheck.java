package unnamed;

public class DoubleCheck<T> implements ta3<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile ta3<T> b;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheck(ta3<T> b) {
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
                    b = null;
                }
            }
        }
        return (T) result;
    }
}
