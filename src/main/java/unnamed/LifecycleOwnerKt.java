/*
 * Returns the coroutine scope tied to a LifecycleOwner's Lifecycle, obtained through
 * LifecycleKt.getCoroutineScope, after Kotlin intrinsics check that the owner and its lifecycle
 * are non-null.
 */
package unnamed;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleKt;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Lifecycle;

public final class LifecycleOwnerKt {
    public static final LifecycleCoroutineScope a(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "<this>");
        Lifecycle lifecycle = owner.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        return LifecycleKt.getCoroutineScope(lifecycle);
    }
}
