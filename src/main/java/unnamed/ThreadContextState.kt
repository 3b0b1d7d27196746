package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

// Holds thread context elements together with their saved values so that
// they can be restored in reverse order
internal class ThreadContextState(
    @JvmField val context: CoroutineContext,
    contextSize: Int
) {
    /**
     * The number of pushed elements. Pushing more than contextSize throws an index error.
     */
    @JvmField
    var size: Int = 0
    @JvmField
    val values: Array<Any?> = arrayOfNulls<Any?>(contextSize)
    @JvmField
    val elements: Array<ThreadContextElement<Any?>?> = arrayOfNulls<ThreadContextElement<Any?>?>(contextSize)

    /**
     * Each value is stored at the same index as its element so the two arrays stay paired.
     */
    fun pushElement(element: ThreadContextElement<*>, value: Any?) {
        values[size] = value
        elements[size++] = element as ThreadContextElement<Any?>
    }

    fun restoreElements(targetContext: CoroutineContext) {
        // Walks every slot from last to first, so all contextSize slots must be pushed first or
        // the !! throws.
        for (i in elements.indices.reversed()) {
            elements[i]!!.restoreThreadContext(targetContext, values[i])
        }
    }
}
