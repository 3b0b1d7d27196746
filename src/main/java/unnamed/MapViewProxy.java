/*
 * Client-side Binder proxy that forwards map view lifecycle calls and map requests to a remote
 * IMapViewDelegate. Each method fills a request Parcel, writing any argument after what
 * obtainRequest prepares, and sends it with a fixed transaction code that must match the remote
 * side's numbering. Most calls ignore any reply; onSaveInstanceState and getMapDelegate read a
 * reply Parcel and then recycle it.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MapViewProxy extends RemoteProxy implements IMapViewDelegate {
    public MapViewProxy(IBinder binder) {
        // The descriptor names the interface to the remote side and must equal the string its stub
        // checks.
        super(binder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transactWithoutReply(5, obtainRequest());
    }

    @Override
    public final void onResume() throws RemoteException {
        transactWithoutReply(3, obtainRequest());
    }

    @Override
    public final void onPause() throws RemoteException {
        transactWithoutReply(4, obtainRequest());
    }

    @Override
    public final void onStop() throws RemoteException {
        transactWithoutReply(13, obtainRequest());
    }

    @Override
    public final void onStart() throws RemoteException {
        transactWithoutReply(12, obtainRequest());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeParcelable(data, savedInstanceState);
        transactWithoutReply(2, data);
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactWithoutReply(6, obtainRequest());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeParcelable(data, outState);
        Parcel reply = transactWithReply(7, data);
        // A nonzero int signals that a Bundle follows; the saved state is then read into the
        // caller's outState in place, not returned.
        if (reply.readInt() != 0) {
            outState.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void getMapAsync(MapCallback callback) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, callback);
        transactWithoutReply(9, data);
    }

    @Override
    public final RemoteObject getMapDelegate() throws RemoteException {
        Parcel reply = transactWithReply(8, obtainRequest());
        // Wraps the returned binder in a RemoteObject proxy; the reply is recycled only after the
        // binder has been read from it.
        RemoteObject result = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
