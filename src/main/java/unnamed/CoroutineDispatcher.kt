package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.LimitedDispatcher

/**
 * Base class for coroutine dispatchers: intercepts continuations and
 * hands their execution to [dispatch].
 */
public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    /**
     * The key resolves context[CoroutineDispatcher] to the ContinuationInterceptor element only
     * when it is a CoroutineDispatcher, otherwise to null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public companion object Key :
        AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher>(
            ContinuationInterceptor,
            { it as? CoroutineDispatcher })

    /**
     * Returns `true` if the execution of the coroutine should be performed with [dispatch] method.
     * The default implementation returns `true`.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    /**
     * Returns a [LimitedDispatcher] view of this dispatcher with the given [parallelism].
     */
    public open fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // The parallelism value is validated before the view is built.
        checkParallelism(parallelism)
        return LimitedDispatcher(this, parallelism)
    }

    /**
     * Requests execution of a runnable [block].
     */
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * This is final, so every continuation this dispatcher intercepts is wrapped in a
     * DispatchedContinuation.
     */
    public final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    /**
     * Every continuation passed here was wrapped by interceptContinuation above. Any other
     * Continuation would fail this cast with ClassCastException.
     */
    public final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        (continuation as DispatchedContinuation<*>).reset()
    }

    /**
     * Produces the class name and hex hash code, for example "MyDispatcher@1b6d3586".
     */
    override fun toString() =
        "${this::class.java.simpleName}@${Integer.toHexString(hashCode())}"

}
