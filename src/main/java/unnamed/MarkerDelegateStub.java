/*
 * Abstract binder stub for IMarkerDelegate. Its asInterface returns null for a null binder and the
 * local a75 when the binder is in-process. Otherwise it wraps the binder in a new k65 proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerDelegateStub extends pa5 implements a75 {
    protected MarkerDelegateStub() {
        super(null);
    }

    public static a75 asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return queryLocalInterface instanceof a75 ? (a75) queryLocalInterface : new k65(iBinder);
    }
}
