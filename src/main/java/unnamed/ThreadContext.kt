/*
 * Installs and later undoes a coroutine context's thread context elements. The value from
 * threadContextElements is 0 when there are none, the element itself when there is exactly one,
 * and otherwise the count. updateThreadContext turns that into NO_THREAD_ELEMENTS, the single
 * element's old value, or a ThreadContextState holding each element's old value.
 * restoreThreadContext must receive that same value with the same context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

// Counts thread context elements; a single element is kept as the element itself
private val countAll = fun(countOrElement: Any?, element: CoroutineContext.Element): Any? {
    if (element is ThreadContextElement<*>) {
        // A stored single element counts as 1, so a second element yields 2 and a third yields 3.
        val intCount = countOrElement as? Int ?: 1
        return if (intCount != 0) intCount + 1 else element
    }
    return countOrElement
}

private val findOne = fun(lastOrNull: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
    return lastOrNull ?: element as? ThreadContextElement<*>
}

private val updateState = fun(state: ThreadContextState, element: CoroutineContext.Element): ThreadContextState {
    if (element is ThreadContextElement<*>) {
        // Update state
        val oldValue = element.updateThreadContext(state.context)
        state.pushElement(element as ThreadContextElement<Any?>, oldValue)
    }
    return state
}

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any) {
    if (oldState === NO_THREAD_ELEMENTS) return // very fast path when there are no thread context elements
    // slow path
    if (oldState is ThreadContextState) {
        oldState.restoreElements(context)
    } else {
        // With a single element, oldState is that element's saved value, so the element is found
        // again by folding the same context.
        val element = context.fold(null as ThreadContextElement<*>?, findOne)!!
        (element as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
    }
}

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A precomputed count or element can be passed in to skip counting again.
    val countOrElementOrState = oldState ?: threadContextElements(context)
    val result: Any? =
            if (countOrElementOrState === 0) {
                NO_THREAD_ELEMENTS
            } else {
                if (countOrElementOrState is Int) {
                    // The state is sized by the count, and updateState records each element's
                    // previous value in fold order.
                    context.fold(ThreadContextState(context, countOrElementOrState), updateState)
                } else {
                    (countOrElementOrState as ThreadContextElement<Any?>).updateThreadContext(context)
                }
            }

    return result
}

internal fun threadContextElements(context: CoroutineContext): Any {
    return context.fold(0, countAll)!!
}
