/*
 * Builds a device request that carries this device's id as "uuid" and queues it on the
 * AddressUtils session; unregister uses it with DeviceUnRegister and DeviceRegistrar with
 * LogoutAllDevice. The answer comes back through UnregisterCallback: onSuccess when the JSON says
 * so, onFailure for a negative answer or an error response. When the error listener reports an
 * invalid token, the optional TokenExpiredListener is told as well.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unregisters this device from push on the server (device/unregister).
 */
public final class DeviceRegistration {
    public interface UnregisterCallback {
        void onFailure(String reason);

        void onSuccess();
    }

    public static void unregister(Context context, String host,
                                  final BaseRequest.BaseErrorListener.TokenExpiredListener tokenExpiredListener,
                                  final UnregisterCallback callback) {
        send(context, BaseRequest.RequestType.DeviceUnRegister, tokenExpiredListener, callback);
    }

    /** Sends the device request {@code requestType} with this device's id; success is the answer's "success". */
    static void send(Context context, final BaseRequest.RequestType requestType,
                     final BaseRequest.BaseErrorListener.TokenExpiredListener tokenExpiredListener,
                     final UnregisterCallback callback) {
        AddressUtils session = AddressUtils.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("uuid", AppUtils.DeviceIdHolder.getDeviceId2(context));
        session.addRequest(new BaseRequest(session, requestType, params, null,
                new BaseRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // A missing "success" counts as failure, and the whole JSON text becomes
                        // the reason.
                        if (response.optBoolean("success", false)) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(response.toString());
                        }
                    }
                }, new BaseRequest.BaseErrorListener(session, requestType, new BaseRequest.BaseErrorListener.TokenInvalidCallback() {
                    @Override
                    public void onInvalidToken() {
                        // The listener may be null; DeviceRegistrar passes none.
                        if (tokenExpiredListener != null) tokenExpiredListener.onTokenExpired();
                    }
                }) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Base error handling runs before the caller hears of the error; an error
                        // without a message is reported as the text "null".
                        super.onErrorResponse(error);
                        callback.onFailure(String.valueOf(error.getMessage()));
                    }
                }));
    }
}
