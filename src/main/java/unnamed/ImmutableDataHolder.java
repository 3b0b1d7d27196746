package unnamed;

/**
 * Holds a DataStore value together with the hash code it had when it was stored.
 */
public final class ImmutableDataHolder<T> extends State<T> {
    public final T value;
    public final int valueHash;

    /**
     * hashCode must be the value's hash at the moment it is stored; otherwise checkImmutable
     * throws on its first call.
     */
    public ImmutableDataHolder(T value, int hashCode) {
        super(null);
        this.value = value;
        this.valueHash = hashCode;

    }

    public final void checkImmutable() {
        T value = this.value;
        // A null value counts as hash 0. Any change in hash since construction is treated as
        // mutation.
        if ((value != null ? value.hashCode() : 0) != this.valueHash) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.".toString());
        }
    }

    public final T getValue(){
        return this.value;
    }
}
