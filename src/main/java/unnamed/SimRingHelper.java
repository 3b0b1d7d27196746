/*
 * Sends one ChangeUserExtra request through the shared request queue to switch a user's
 * simultaneous ring on or off, then reports through a two-method callback: onSuccess only when the
 * JSON answer has success true, onClosed for a false or missing flag and for any network or HTTP
 * error.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the simultaneous ring of the user's number on or off on the server (a user extra).
 */
public final class SimRingHelper {
    public static final SimRingHelper instance = new SimRingHelper();

    public interface SimRingCallback {
        void onSuccess();

        void onClosed();
    }

    public void setSimRing(Context context, String username, boolean disabled, final SimRingCallback callback) {
        AddressUtils session = AddressUtils.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // The flag is inverted: disabled true sends "0", disabled false sends "1".
        params.put("sim_ring", disabled ? "0" : "1");
        BaseRequest.RequestType requestType = BaseRequest.RequestType.ChangeUserExtra;
        session.addRequest(new BaseRequest(session, requestType, params, null,
                new BaseRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // A response without a success field counts as failure, because optBoolean
                        // falls back to false.
                        if (response.optBoolean("success", false)) {
                            callback.onSuccess();
                        } else {
                            callback.onClosed();
                        }
                    }
                }, new BaseRequest.BaseErrorListener(session, requestType, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        callback.onClosed();
                    }
                }));
    }
}
