package unnamed;

import android.os.RemoteException;

// Asks the service for the GMP app id and hands it to the result callback.
public final class AppIdCallback extends ActivityLifecycleBridge.ActivityCallbackStub {
    public final ActivityLifecycleBridge service;
    public final ResultCallback callback;

    public AppIdCallback(ActivityLifecycleBridge service, ResultCallback callback) {
        // ActivityCallbackStub is an inner class of ActivityLifecycleBridge, so the enclosing
        // instance has to be given before the fields are set.
        service.super();
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void getAppId() throws RemoteException {
        // The callback is passed on, so the app id arrives through it and not as a return value.
        ActivityProvider.checkNotNull(ActivityLifecycleBridge.getService(service)).getGmpAppId(callback);
    }

    // Reports a null result to the callback.
    @Override
    public final void sendNullResult() {
        callback.onResult(null);
    }
}
