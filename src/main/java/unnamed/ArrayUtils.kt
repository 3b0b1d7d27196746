/*
 * Creates arrays typed like a reference array through reflection, and rejects an end index past a
 * given size.
 */
@file:JvmName("ArrayUtils")

package unnamed

fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> {
    @Suppress("UNCHECKED_CAST")
    return java.lang.reflect.Array.newInstance(reference::class.java.componentType, size) as Array<T>
}

fun checkRange(toIndex: Int, size: Int) {
    if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
}
