/*
 * Answers the location-button click call over Binder with the listener's boolean result.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class MyLocationButtonClickListenerStub extends MapsBaseStub implements MyLocationButtonClickListener {
    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2,
                                    int i2) throws RemoteException {
        if (i == 1) {
            boolean handled = onMyLocationButtonClick();
            // The reply starts with the no-exception marker, then the result as int 1 or 0, which
            // is the order Parcel replies are read in.
            parcel2.writeNoException();
            ClassLoader classLoader = ParcelHelper.CLASS_LOADER;
            parcel2.writeInt(handled ? 1 : 0);
            return true;
        }
        return false;
    }

    public MyLocationButtonClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
    }
}
