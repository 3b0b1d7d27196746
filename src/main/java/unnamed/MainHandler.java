/*
 * Each call creates a new Handler bound to the main looper, so work posted through it runs on the
 * main thread.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandler INSTANCE = new MainHandler();

    public MainHandler() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
