package unnamed;

import java.util.Map;

/**
 * A map entry whose value is an oy5. {@link #getValue()} returns the held value and
 * {@link #setValue(Object)} updates it.
 */
public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {
	public LazyFieldEntry(final Map.Entry<K, oy5> entry) {
		this.entry = entry;
	}

	@Override
	public K getKey() {
		return entry.getKey();
	}

	@Override
	public Object getValue() {
		// A missing held value yields null instead of a NullPointerException from e().
		oy5 lazyField = entry.getValue();
		if (lazyField == null) {
			return null;
		}
		return lazyField.e();
	}

	@Override
	public Object setValue(final Object newValue) {
		// Only w06 values are accepted. Anything else throws IllegalArgumentException before the
		// held value is touched.
		if (!(newValue instanceof w06)) {
			throw new IllegalArgumentException(
					"LazyField now only used for MessageSet, "
							+ "and the value of MessageSet must be an instance of MessageLite");
		}
		// Throws NullPointerException if the entry holds no value.
		return entry.getValue().a((w06) newValue);
	}

	public Map.Entry<K, oy5> entry;

	public oy5 getLazyField() {
		return entry.getValue();
	}
}
