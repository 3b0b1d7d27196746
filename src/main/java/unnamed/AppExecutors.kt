package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Shared executors. */
object AppExecutors {
    /** Runs attachment downloads, a few at a time. */
    @JvmField
    val attachmentExecutor: Executor = Executors.newFixedThreadPool(3)
}
