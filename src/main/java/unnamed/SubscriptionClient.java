/*
 * Sends a request to acknowledge a BMS alarm and reports the outcome through an optional callback.
 * acknowledgeBmsAlarm puts the username, alarm id and udid into a map and wraps it in a
 * BaseRequest of type AcknowledgeBmsAlarm. It queues that request through the AddressUtils
 * instance for the context, and Volley later calls one of the two listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class SubscriptionClient {

    public interface SubscriptionCallback {
        void onFailure();

        void onSuccess(JSONObject jSONObject);
    }

    public static void acknowledgeBmsAlarm(Context context, String username, String frSIPBMSAlarmId, String udid, final SubscriptionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("frSIPBMSAlarmId", frSIPBMSAlarmId);
        params.put("udid", udid);
        // The request is built with this same AddressUtils object and is also queued through it by
        // addRequest.
        AddressUtils addressUtils = AddressUtils.getInstance(context);
        addressUtils.addRequest(new BaseRequest(
                addressUtils,
                BaseRequest.RequestType.AcknowledgeBmsAlarm,
                params, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null callback is allowed; the response is then dropped.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures reach the callback without the VolleyError, so callers cannot
                        // tell error kinds apart.
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }));
    }
}
