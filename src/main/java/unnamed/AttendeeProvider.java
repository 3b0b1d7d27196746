/*
 * Caches a value made by a generator function and builds it again only after reset marks it dirty
 * or while the cached value is null. getValue delegates to the synchronized computeValue. When the
 * value is clean and non-null, computeValue returns it; otherwise it builds or checks it again. An
 * optional validator decides whether a cached or newly generated value is kept. An optional
 * onReset callback runs when reset moves the provider from clean to dirty.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AttendeeProvider<T> {
    public T value;
    public boolean dirty;
    public final Function0<T> generator;
    public final Function0<Unit> onReset;
    public final Function1<T, Boolean> validator;

    public AttendeeProvider(Function0<? extends T> generator, Function0<Unit> onReset, Function1<? super T, Boolean> validator) {
        Intrinsics.checkNotNullParameter(generator, "generator");
        this.generator = (Function0<T>) generator;
        this.onReset = onReset;
        this.validator = (Function1<T, Boolean>) validator;
        // Starting dirty makes the first getValue call run the generator or the validator.
        this.dirty = true;
    }

    /**
     * In the synthetic default-argument constructor, bit 2 of mask replaces onReset with null and
     * bit 4 replaces validator with null.
     */
    public AttendeeProvider(Function0 generator, Function0 onReset, Function1 validator, int mask, DefaultConstructorMarker marker) {
        this(generator, (mask & 2) != 0 ? null : onReset, (mask & 4) != 0 ? null : validator);
    }

    public final T getValue() {
        return computeValue();
    }

    public final void reset() {
        // Only the clean-to-dirty change fires onReset, so repeated reset calls before the next
        // computation invoke it once.
        if (!this.dirty) {
            this.dirty = true;
            Function0<Unit> onReset = this.onReset;
            if (onReset != null) {
                onReset.invoke();
            }
        }
    }

    // With a validator, a value is only kept when the validator accepts it
    public final synchronized T computeValue() {
        T t = this.value;
        if (!this.dirty && t != null) {
            return t;
        }
        if (this.validator == null) {
            t = this.generator.invoke();
            this.dirty = false;
            this.value = (T) t;
        } else {
            // Even when dirty, a cached value that still passes the validator is reused without
            // calling the generator.
            if (t == null || !this.validator.invoke(t).booleanValue()) {
                t = this.generator.invoke();
            }
            // A generated value that the validator rejects is not stored and null is returned.
            // dirty stays as it was, so the next call tries again.
            if (!this.validator.invoke(t).booleanValue()) {
                return null;
            }
            this.dirty = false;
            this.value = (T) t;
        }
        return t;
    }
}
