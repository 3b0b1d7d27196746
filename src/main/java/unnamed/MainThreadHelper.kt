/*
 * Builds Handlers that post asynchronous messages where the platform allows it, and exposes a
 * main-looper coroutine dispatcher built from one of them. With async set, createHandler uses
 * createAsync on API 28 and above and the three-argument constructor, found by reflection, below
 * that; otherwise it returns a plain Handler.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Main thread helper simply gets a handler for a looper and uses async if possible.
 */
object MainThreadHelper {
    @Volatile private var choreographer: Choreographer? = null

    @JvmField
    val mainDispatcher: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }
        .getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            when {
                Build.VERSION.SDK_INT >= 28 -> {
                    // On this path a missing method or a failed invoke throws out of
                    // createHandler, because only the older path catches NoSuchMethodException.
                    val method =
                        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    method.invoke(null, looper) as Handler
                }
                else -> {
                    val method = try {
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                    } catch (e: NoSuchMethodException) {
                        // Hidden constructor absent. Fall back to non-async constructor.
                        return Handler(looper)
                    }
                    // The arguments are the looper, no callback, and true for asynchronous
                    // messages.
                    method.newInstance(looper, null, true)
                }
            }
        } else {
            return Handler(looper)
        }
    }


}
