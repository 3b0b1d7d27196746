/*
 * Shared Function1 that builds a PresenceManager from a non-null Context through its marker
 * constructor. PresenceManager.Companion hands INSTANCE to its SingletonHolder superclass.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PresenceManagerFactory implements Function1<Context, PresenceManager> {
    public static final PresenceManagerFactory INSTANCE = new PresenceManagerFactory();

    public PresenceManagerFactory() {
    }

    @Override
    public final PresenceManager invoke(Context p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return new PresenceManager(p0, null);
    }
}
