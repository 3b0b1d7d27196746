/*
 * A function that returns the ViewModelStore of whatever owner its wrapped supplier returns,
 * looked up again on each call.
 */
package unnamed;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider
extends Lambda<ViewModelStore>
implements Function0<ViewModelStore> {
    public final Function0 ownerProvider;

    public ViewModelStoreProvider(Function0 function0) {
        super(0);
        this.ownerProvider = function0;
    }

    @Override
    public final ViewModelStore invoke() {
        // The cast fails if the supplier returns something that is not a ViewModelStoreOwner; a
        // Fragment is one.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerProvider.invoke()).getViewModelStore();
        return viewModelStore;
    }
}
