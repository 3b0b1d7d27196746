package unnamed;

public final class AttendeeProvider<T> {
    public T value;
    public boolean dirty;
    public final ph1<T> generator;
    public final ph1<nj4> onReset;
    public final rh1<T, Boolean> validator;

    public AttendeeProvider(ph1<? extends T> generator, ph1<nj4> onReset, rh1<? super T, Boolean> validator) {
        x02.f(generator, "generator");
        this.generator = (ph1<T>) generator;
        this.onReset = onReset;
        this.validator = (rh1<T, Boolean>) validator;
        this.dirty = true;
    }

    public AttendeeProvider(ph1 generator, ph1 onReset, rh1 validator, int mask, km0 marker) {
        this(generator, (mask & 2) != 0 ? null : onReset, (mask & 4) != 0 ? null : validator);
    }

    public final T getValue() {
        return computeValue();
    }

    public final void reset() {
        if (!this.dirty) {
            this.dirty = true;
            ph1<nj4> onReset = this.onReset;
            if (onReset != null) {
                onReset.b();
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
            t = this.generator.b();
            this.dirty = false;
        } else {
            if (t == null) {
                t = this.generator.b();
            }
            if (!this.validator.e(t).booleanValue()) {
                return null;
            }
            this.dirty = false;
            this.value = (T) t;
        }
        return t;
    }
}
