/*
 * Binder interface with a single call that passes a RemoteRequest and returns a boolean.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteRequestCallback extends IInterface {

    boolean handleRequest(RemoteRequest request) throws RemoteException;

}
