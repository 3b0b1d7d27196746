/*
 * Turns a binder for the device orientation listener interface into a DeviceOrientationListener.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class DeviceOrientationListenerStub extends LocationBaseStub implements DeviceOrientationListener {
  public static DeviceOrientationListener asInterface(IBinder binder) {
    // A null binder gives null.
    if (binder == null) {
      return null;
    }
    // A binder in this process yields its own listener object directly; a remote one is wrapped in
    // a proxy that marshals calls across processes.
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
    if (localInterface instanceof DeviceOrientationListener) {
      return (DeviceOrientationListener) localInterface;
    }
    return new DeviceOrientationListenerProxy(binder);
  }

  @Override
  public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
    throw new NoSuchMethodError();
  }
}
