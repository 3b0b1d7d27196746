/*
 * Wraps a non-null Activity so callers can check whether it is a plain Activity or a
 * FragmentActivity before asking for it. The getters cast without checking, so callers test with
 * the matching is-method first.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class ActivityHost {
    public final Object host;

    public ActivityHost(Activity host) {
        Preconditions.checkNotNull(host, "Activity must not be null");
        this.host = host;
    }

    public final Activity getActivity() {
        return (Activity)this.host;
    }

    public final boolean isActivity() {
        return this.host instanceof Activity;
    }

    public final boolean isFragmentActivity() {
        return this.host instanceof FragmentActivity;
    }

    public final FragmentActivity getFragmentActivity() {
        return (FragmentActivity)this.host;
    }
}
