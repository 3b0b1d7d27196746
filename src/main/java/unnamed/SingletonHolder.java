package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Holds the one instance of a class that is made from an argument (a Context...) on first use.
 */
public class SingletonHolder<T, A> {
    public Function1<? super A, ? extends T> creator;
    public volatile T instance;

    public SingletonHolder(Function1<? super A, ? extends T> creator) {
        this.creator = creator;
    }

    public final T getInstance(A arg) {
        // The volatile field is read once, so the common path takes no lock. The creator is
        // dropped after first use and never runs again.
        T result = instance;
        if (result != null) {
            return result;
        }
        synchronized (this) {
            if (instance == null) {
                instance = creator.invoke(arg);
                creator = null;
            }
            return instance;
        }
    }
}
