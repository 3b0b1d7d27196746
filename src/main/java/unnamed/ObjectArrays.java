/*
 * Null checks over object arrays that report the index of the null element, plus a copy helper
 * that delegates to m43.b.
 */
package unnamed;

/**
 * Static utility methods pertaining to {@code Object} arrays.
 */
public final class ObjectArrays {

	public static Object requireNonNullAt(Object element, int index) {
		if (element == null) {
			throw new NullPointerException("at index " + index);
		}
		return element;
	}

	public static Object[] requireAllNonNull(Object... array) {
		return requireAllNonNullAt(array, array.length);
	}

	/**
	 * Only the first count elements are checked. A count larger than array.length makes the array
	 * access throw ArrayIndexOutOfBoundsException.
	 */
	public static Object[] requireAllNonNullAt(Object[] array, int count) {
		for (int i = 0; i < count; i++) {
			requireNonNullAt(array[i], i);
		}
		return array;
	}

	public static <T> T[] copyOf(T[] reference, int length) {
		return m43.b(reference, length);
	}
}
