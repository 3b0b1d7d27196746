package unnamed;

import android.content.Context;

public final class PresenceManagerFactory extends FunctionReferenceImpl implements Function1<Context, PresenceManager> {
    public static final PresenceManagerFactory INSTANCE = new PresenceManagerFactory();

    public PresenceManagerFactory() {
        super(1, PresenceManager.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final PresenceManager invoke(Context p0) {
        Intrinsics.f(p0, "p0");
        return new PresenceManager(p0, null);
    }
}
