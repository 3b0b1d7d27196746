/*
 * Exposes the CallSettingsManager constructor as a shared three-argument function object,
 * INSTANCE, so it can be passed where a Function3 is expected.
 */
package unnamed;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

import android.content.Context;

public final class ManagerFactory extends FunctionReferenceImpl implements Function3 {

    public static final ManagerFactory INSTANCE;

    static {
        INSTANCE = new ManagerFactory();
    }

    public ManagerFactory() {
        // Arity 3 and the signature (Context, boolean, int) describe the referenced constructor.
        super(3, CallSettingsManager.class, "<init>", "<init>(Landroid/content/Context;ZI)V", 0);
    }

    @Override
    public Object invoke(Object context, Object remote, Object offsetSeconds) {
        // remote must be a Boolean and offsetSeconds any Number, truncated by intValue; other
        // types make the casts throw ClassCastException.
        return invoke((Context) context, ((Boolean) remote).booleanValue(), ((Number) offsetSeconds).intValue());
    }

    public final CallSettingsManager invoke(Context p0, boolean p1, int p2) {
        return new CallSettingsManager(p0, p1, p2);
    }
}
