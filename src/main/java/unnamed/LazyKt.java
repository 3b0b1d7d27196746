/*
 * Builds Lazy2 values whose implementation depends on the mode: SYNCHRONIZED gives
 * SynchronizedLazy, PUBLICATION gives SafePublicationLazy, and NONE gives UnsafeLazy.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public class LazyKt {

    public static final <T> Lazy2<T> lazyWithMode(LazyMode mode, Function0<? extends T> initializer) {
        Intrinsics.f(mode, "mode");
        Intrinsics.f(initializer, "initializer");
        Lazy2 lazy;
        switch (mode) {
            case SYNCHRONIZED:
                lazy = new SynchronizedLazy<>(initializer, null, 2, null);
                break;
            case PUBLICATION:
                lazy = new SafePublicationLazy<>(initializer);
                break;
            case NONE:
                lazy = new UnsafeLazy<>(initializer);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return lazy;
    }

    /**
     * Same result as lazyWithMode with SYNCHRONIZED.
     */
    public static final <T> Lazy2<T> lazySynchronized(Function0<? extends T> initializer) {
        Intrinsics.f(initializer, "initializer");
        return new SynchronizedLazy<>(initializer, null, 2, null);
    }
}
