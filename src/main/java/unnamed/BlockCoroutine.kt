/*
 * Runs a suspend block to completion on the calling thread, where each execute call inside the
 * block runs the same block again with a new input without deepening the thread stack. execute
 * parks the caller's continuation and input and suspends. The loop in await then restarts the
 * block with that parked continuation as its completion. When the outermost run ends, resumeWith
 * on this object stores the result that await returns or throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
internal class BlockCoroutine<T,R>(block: suspend SuspendAction<T, R>.(T) -> R, input: T): SuspendAction<T, R>(), Continuation<R> {
    private var block: suspend SuspendAction<*, *>.(Any?) -> Any? = block as suspend SuspendAction<*, *>.(Any?) -> Any?
    private var input: Any? = input
    /**
     * Starting as this object means the first run of the block completes into resumeWith below.
     */
    private var continuation: Continuation<Any?>? = this as Continuation<Any?>
    private var result: Result<Any?> = UNDECIDED

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override suspend fun execute(input: T): R = suspendCoroutineUninterceptedOrReturn { continuation ->
        this.continuation = continuation as Continuation<Any?>
        this.input = input
        COROUTINE_SUSPENDED
    }

    fun await(): R {
        while (true) {
            val result = this.result
            val continuation = this.continuation
                ?: return result.getOrThrow() as R

            if (UNDECIDED == result) {
                val value = try {
                    block.startCoroutineUninterceptedOrReturn(this, input, continuation)
                }
                catch (e: Throwable) {
                    continuation.resumeWith(Result.failure(e))
                    continue
                }
                // A block that returns without suspending resumes its caller at once; a block that
                // suspended has already parked a new continuation for the next pass.
                if (value !== COROUTINE_SUSPENDED) continuation.resumeWith(Result.success(value))
            }
            else {
                this.result = UNDECIDED
                continuation.resumeWith(result)
            }
        }
    }

    override fun resumeWith(result: Result<R>) {
        continuation = null
        this.result = result
    }

}
