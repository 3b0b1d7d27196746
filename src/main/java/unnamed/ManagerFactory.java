package unnamed;

import android.content.Context;

public final class ManagerFactory extends si1 implements hi1 {

    public static final ManagerFactory INSTANCE;

    static {
        INSTANCE = new ManagerFactory();
    }

    public ManagerFactory() {
        super(3, CallSettingsManager.class, "<init>", "<init>(Landroid/content/Context;ZI)V", 0);
    }

    @Override
    public Object k(Object context, Object remote, Object offsetSeconds) {
        return invoke((Context) context, (Boolean) remote, ((Number) offsetSeconds).intValue());
    }

    public final CallSettingsManager invoke(Context p0, boolean p1, int p2) {
        return new CallSettingsManager(p0, p1, p2, null);
    }
}
