/*
 * Receives an lu1 in H1, wraps it in a new fm1 and forwards that to the stored rx2 callback
 * through X.
 */
package unnamed;

import android.os.RemoteException;

public final class ForwardingStub extends f95 {
    public final rx2 callback;

    public ForwardingStub(v75 owner, rx2 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void H1(lu1 googleMap) throws RemoteException {
        fm1 map = new fm1(googleMap);
        this.callback.X(map);
    }

}
