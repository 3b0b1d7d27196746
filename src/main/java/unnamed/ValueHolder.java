/*
 * Immutable pairing of a ValueSource with a payload object.
 */
package unnamed;

public final class ValueHolder {
    public final ValueSource source;
    public final Object payload;

    public ValueHolder(ValueSource source, Object payload) {
        this.source = source;
        this.payload = payload;
    }
}
