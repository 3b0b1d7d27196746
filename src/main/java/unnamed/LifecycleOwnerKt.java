package unnamed;

import androidx.lifecycle.Lifecycle;

public final class LifecycleOwnerKt {
    public static final j92 a(q92 owner) {
        Intrinsics.f(owner, "<this>");
        Lifecycle lifecycle = owner.getLifecycle();
        Intrinsics.e(lifecycle, "lifecycle");
        return o92.a(lifecycle);
    }
}
