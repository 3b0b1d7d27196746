/*
 * Binder stub for a single remote callback. Transaction code 1 carries a panorama delegate binder,
 * which is turned into a PanoramaDelegate and handed to onPanoramaReady. Every other code returns
 * false, meaning unhandled.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class StreetViewReadyCallbackStub extends BinderStub implements PanoramaReadyCallback {

  public StreetViewReadyCallbackStub() {
    // The interface descriptor under which this stub is registered.
    super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code != 1) {
      return false;
    }
    PanoramaDelegate delegate;
    IBinder readStrongBinder = data.readStrongBinder();
    if (readStrongBinder == null) {
      // A null binder is passed on as a null delegate.
      delegate = null;
    } else {
      // A binder from the same process returns its local object, so the proxy is only built for
      // remote binders.
      IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
      if (queryLocalInterface instanceof PanoramaDelegate) {
        delegate = (PanoramaDelegate) queryLocalInterface;
      } else {
        delegate = new PanoramaDelegateProxy(readStrongBinder);
      }
    }
    ParcelChecks.checkParcel(data);
    onPanoramaReady(delegate);
    // Runs only after onPanoramaReady returns; anything that method throws propagates instead.
    reply.writeNoException();
    return true;
  }
}
