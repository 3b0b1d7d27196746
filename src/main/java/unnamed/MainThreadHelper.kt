package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Main thread helper simply gets a handler for a looper and uses async if possible.
 */
object MainThreadHelper {
    @Volatile private var choreographer: Choreographer? = null

    @JvmField
    val mainDispatcher: MainDispatcher? = runCatching {
        HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    }
        .getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            when {
                Build.VERSION.SDK_INT >= 28 -> {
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
                    method.newInstance(looper, null, true)
                }
            }
        } else {
            return Handler(looper)
        }
    }


}
