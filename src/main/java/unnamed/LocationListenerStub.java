/*
 * Acts as the binder stub for a remote location listener. asInterface returns null for a null
 * binder. It returns the local ILocationListener when the binder belongs to this process, and
 * otherwise wraps the binder in LocationListenerProxy.
 */
package unnamed;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LocationListenerStub extends BinderStub implements ILocationListener {

    public static ILocationListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
        return queryLocalInterface instanceof ILocationListener ? (ILocationListener) queryLocalInterface : new LocationListenerProxy(binder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only transaction code 1 is handled. It reads a Location from the parcel and passes it to
        // onLocationChanged, and any other code returns false.
        if (code != 1) {
            return false;
        }
        onLocationChanged(ParcelHelper.readParcelable(data, Location.CREATOR));
        return true;
    }

}
