/*
 * Binder interface to a remote location service for the last known location, adding and removing
 * location update requests, and toggling mock mode.
 */
package unnamed;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

public interface FusedLocationService extends IInterface {
    Location getLastLocation(String s) throws RemoteException;

    void removeLocationUpdatesById(RemovalRequest removal) throws RemoteException;

    void requestLocationUpdates(UpdateRequest request) throws RemoteException;

    void setMockMode(boolean enabled) throws RemoteException;
}
