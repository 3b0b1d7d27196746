/*
 * Pairs a ViewModel class with a function that builds an instance of it from CreationExtras, and
 * rejects a null class or function.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelSpec<T extends ViewModel> {
    public final Class<T> type;
    public final Function1<CreationExtras, T> factory;

    public ViewModelSpec(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.type = clazz;
        // The unchecked double cast narrows the wildcard function type to the field's exact type;
        // it cannot fail at runtime because generics are erased.
        factory = (Function1<CreationExtras, T>) (Function1) initializer;
    }

    public final Class<T> getType() {
        return type;
    }

    public final Function1<CreationExtras, T> getFactory() {
        return factory;
    }
}
