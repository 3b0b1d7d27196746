/*
 * Reflectively looks up Thread's getUncaughtExceptionPreHandler once and caches the Method in
 * _preHandler. A missing or non-public-static method is cached as null, so the lookup is not
 * repeated. handleException invokes the method and passes the current thread and the exception to
 * the handler it returns. The SDK check guards the whole path, so no reflection happens on other
 * levels. When the lookup or the invocation yields no handler, the exception is not forwarded.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

// Forwards exceptions to the platform's uncaught exception pre-handler on API 26 and 27
public final class AndroidExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    // holds this until the pre-handler method has been looked up
    private volatile Object _preHandler = this;

    public AndroidExceptionHandler() {
        // Registering under CoroutineExceptionHandler.Key lets a coroutine context find this
        // element as its exception handler.
        super(CoroutineExceptionHandler.Key);
    }

    public final Method getUncaughtPreHandlerMethod() {
        Object preHandler = this._preHandler;
        // Any value other than this, either a Method or null, means the lookup has already run.
        if (preHandler != this) {
            return (Method) preHandler;
        }

        Method method = null;

        try {
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");

            int mod = declaredMethod.getModifiers();
            // Public and static are required because the method is invoked with a null receiver.
            if (Modifier.isPublic(mod) && Modifier.isStatic(mod)) {
                method = declaredMethod;
            }
        } catch (Throwable ignored) {
        }
        this._preHandler = method;
        return method;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Method uncaughtPreHandlerMethod;
        if ((26 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 28) && (uncaughtPreHandlerMethod = getUncaughtPreHandlerMethod()) != null) {
            Object invoke;
            try {
                invoke = uncaughtPreHandlerMethod.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // A null or foreign return value fails the instanceof check, and then nothing is
            // called.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = invoke instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) invoke : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
