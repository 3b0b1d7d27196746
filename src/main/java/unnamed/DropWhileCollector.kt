package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the downstream collector for one collection. The shared flag decides whether values are
 * still dropped, and once it is set the predicate is never called again.
 */
class DropWhileCollector<T>(
    private val isHit:Ref.BooleanRef,
    private val collector: FlowCollector<T>,
    private val predicate: suspend (T) -> Boolean
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Checked before the predicate, so after the first pass every value goes through without
        // evaluating it. For example, the predicate "< 3" on 1, 2, 5, 1 emits 5 and then 1.
        if (isHit.element) {
            // Downstream will receive all values emitted after the predicate returns false.
            collector.emit(value)
        } else if (predicate(value).not()) {
            // predicate returns false, this element is the first one passed downstream.
            isHit.element = true
            collector.emit(value)
        }
    }
}
