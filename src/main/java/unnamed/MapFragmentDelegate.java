/*
 * Declares a remote interface (it extends IInterface) in which every call may throw
 * RemoteException. Callers pass RemoteObjectWrapper handles to get delegates for map views, street
 * views and panoramas, to set view state or flags on a wrapped object, and to query the remote
 * version.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

public interface MapFragmentDelegate extends IInterface {
  void initialize(RemoteObjectWrapper wrapper) throws RemoteException;

  CameraUpdateFactoryDelegate getMapCreator() throws RemoteException;

  MapViewDelegate newMapViewDelegate(RemoteObjectWrapper wrapper,
      GoogleMapOptions googleMapOptions) throws RemoteException;

  StreetViewDelegate createStreetViewDelegate(RemoteObjectWrapper wrapper)
      throws RemoteException;

  StreetViewPanoramaDelegate createStreetViewPanoramaDelegate(
      RemoteObjectWrapper wrapper, StreetViewPanoramaOptions options) throws RemoteException;

  void setViewState(RemoteObjectWrapper wrapper, int viewState) throws RemoteException;

  void setFlags(RemoteObjectWrapper wrapper, int flags) throws RemoteException;

  RemoteService getDelegateFactory() throws RemoteException;

  int getRemoteVersion() throws RemoteException;
}
