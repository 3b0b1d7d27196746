/*
 * Binder-style interface, hence RemoteException on each call, that builds map camera updates from
 * a coordinate and zoom level or from a full camera position.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public interface CameraUpdateFactoryDelegate extends IInterface {

    public abstract RemoteCameraUpdate newLatLngZoom(LatLng latLng, float f) throws RemoteException;

    public abstract RemoteCameraUpdate newCameraPosition(CameraPosition cameraPosition) throws RemoteException;
}
