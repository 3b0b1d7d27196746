/*
 * A zero-argument function that returns the fragment given to its constructor, so a view model can
 * be scoped to that fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentOwnerProvider
extends Lambda<Fragment>
implements Function0<Fragment> {
    public final Fragment BaseHistoryFragment;

    public FragmentOwnerProvider(Fragment fragment) {
        super(0);
        this.BaseHistoryFragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.BaseHistoryFragment;
    }
}
