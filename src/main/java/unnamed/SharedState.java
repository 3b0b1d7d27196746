/*
 * Mutable object, long and int slots bound to a non-null gw5 source.
 */
package unnamed;

public final class SharedState {
	public Object objectValue;
	public long longValue;
	public int intValue;
	
	public final gw5 source;

	public SharedState(gw5 source) {
		super();
		if (source == null) throw new NullPointerException();
		this.source = source;
	}
}
