/*
 * Abstract base for a coroutine-style operation that takes an input of type T and yields an R
 * through a Continuation; the marker constructor only delegates to the no-argument one.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SuspendAction<T, R> {
    public SuspendAction() {
    }

    public SuspendAction(DefaultConstructorMarker marker) {
        this();
    }

    public abstract Object execute(T input, Continuation<? super R> continuation);
}
