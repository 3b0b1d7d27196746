/*
 * Sends the LogoutAllDevice request through DeviceRegistration.send and maps its outcome onto
 * RegistrarCallback: failure reasons go to onError, success to onSuccess.
 */
package unnamed;

import android.content.Context;

/**
 * Signs the user out of all their devices on the server (device/logoutall).
 */
public final class DeviceRegistrar {
    public interface RegistrarCallback {
        void onError(String message);

        void onSuccess();
    }

    public static void unregister(Context context, String user, final RegistrarCallback callback) {
        // No token-expiry listener is given, so the invalid-token hook does nothing; a failed
        // request still reaches onError.
        DeviceRegistration.send(context, BaseRequest.RequestType.LogoutAllDevice, null,
                new DeviceRegistration.UnregisterCallback() {
                    @Override
                    public void onFailure(String reason) {
                        callback.onError(reason);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
    }
}
