/*
 * Singleton lazy initializer whose invoke returns a new parentless SupervisorJob on every call, so
 * one failing child coroutine does not cancel its siblings.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;

public final class SharedScopeFactory extends Lambda<CompletableJob> implements Function0<CompletableJob> {
    public static final SharedScopeFactory INSTANCE = new SharedScopeFactory();

    public SharedScopeFactory() {
        super(0);
    }

    @Override
    public final CompletableJob invoke() {
        return SupervisorKt.SupervisorJob((kotlinx.coroutines.Job) null);
    }
}
