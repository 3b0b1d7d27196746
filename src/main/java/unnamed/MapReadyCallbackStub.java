/*
 * Receives the map-ready call over Binder and hands the map delegate to onMapReady.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MapReadyCallbackStub extends MapsBaseStub implements MapReadyCallback {
    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2,
            int i2) throws RemoteException {
        // Only transaction code 1 is handled; any other code returns false.
        if (i != 1) {
            return false;
        }
        IBinder binder = parcel.readStrongBinder();
        GoogleMapDelegate delegate;
        // A null binder becomes a null delegate. A local one is used directly, and a remote one
        // gets a proxy.
        if (binder == null) {
            delegate = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            delegate = localInterface instanceof GoogleMapDelegate ? (GoogleMapDelegate) localInterface : new GoogleMapDelegateProxy(binder);
        }
        // Checks that no unread data is left in the request before the callback runs.
        ParcelHelper.enforceNoDataAvail(parcel);
        onMapReady(delegate);
        parcel2.writeNoException();
        return true;
    }

    public MapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }
}
