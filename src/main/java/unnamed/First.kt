/*
 * Returns the first value a flow emits. The collector stores the value and throws
 * AbortFlowException to stop collecting. If the sentinel is still in place afterwards, the flow
 * was empty and NoSuchElementException is thrown.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.checkOwnership
import kotlin.jvm.internal.Ref
import java.util.NoSuchElementException

suspend fun <T> Flow<T>.first(): T {
    val result = Ref.ObjectRef<Any?>()
    result.element = NoValue.SYMBOL
    val collector = object : FlowCollector<T> {
        override suspend fun emit(value: T) {
            result.element = value
            throw AbortFlowException(this)
        }
    }
    try {
        collect(collector)
    } catch (e: AbortFlowException) {
        // Rethrows any abort that this collector did not raise.
        e.checkOwnership(owner = collector)
    }
    if (result.element === NoValue.SYMBOL) throw NoSuchElementException("Expected at least one element")
    return result.element as T
}
