/*
 * Accumulates elements without a list until a second one arrives. An empty holder stores null, one
 * element is stored directly, and two or more share an ArrayList.
 */
package unnamed

/**
 * Holds nothing, a single element, or an [ArrayList] of elements.
 */
@JvmInline
value class InlineList<E>(private val oBuilder: Any? = null) {
    @Suppress("UNCHECKED_CAST")
    fun plus(oItem: E): InlineList<E> = when (oBuilder) {
        null -> InlineList(oItem)
        is ArrayList<*> -> {
            (oBuilder as ArrayList<E>).add(oItem)
            InlineList(oBuilder)
        }
        else -> {
            val list = ArrayList<E>(4)
            list.add(oBuilder as E); list.add(oItem)
            InlineList(list)
        }
    }
}
