/*
 * Binder interface to a remote location service for checking availability, checking whether
 * location is enabled, and requesting or removing updates for a client identity.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteLocationService extends IInterface {
    LocationServiceResult getLocationAvailability(ClientIdentity clientIdentity) throws RemoteException;

    boolean isLocationEnabled() throws RemoteException;

    LocationServiceResult removeLocationUpdates(ClientIdentity clientIdentity) throws RemoteException;

    boolean requestUpdates(LocationRequestData locationRequest, LocationListenerHandle listener) throws RemoteException;
}
