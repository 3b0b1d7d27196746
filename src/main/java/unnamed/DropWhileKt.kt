package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Leading values are dropped while the predicate returns true. An empty upstream or an always-true
 * predicate emits nothing.
 */
fun <T> Flow<T>.dropWhile(predicate: suspend (T) -> Boolean): Flow<T> {
    return object :Flow<T>{
        override suspend fun collect(collector: FlowCollector<T>) {
            // Flag that records whether the predicate has already returned false once.
            val isHit = Ref.BooleanRef()
            // Each collect call creates a new flag, so collecting the result again starts dropping
            // from the beginning.
            this@dropWhile.collect(DropWhileCollector(isHit,collector,predicate))

        }
    }
}
