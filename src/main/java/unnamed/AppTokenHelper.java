/*
 * Obtains an app token for a user and reports the outcome through a callback. If the client
 * singleton already holds a non-empty token, the callback succeeds at once with no network call.
 * Otherwise a token request is queued with credential params derived from the password. A
 * successful JSON reply has its token saved on the client before onSuccess runs. An error
 * response, a false success flag or a malformed body each end in onError. The error listener is
 * given a callback that sends a local sign-out broadcast with a fixed action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTokenHelper {
    public static void requestAppToken(final Context context, final String username, String userPassword, String appUuid, final AppTokenCallback callback) {
        final AddressUtils apiClient = AddressUtils.getInstance(context);
        // A stored non-empty token short-circuits the request, so onSuccess fires synchronously,
        // before this method returns.
        if (!apiClient.getToken().isEmpty()) {
            callback.onSuccess();
            return;
        }
        // Set automatic sign-out listener
        BaseRequest.BaseErrorListener.TokenInvalidCallback tokenInvalidCallback = new BaseRequest.BaseErrorListener.TokenInvalidCallback() {
            @Override
            public void onInvalidToken() {
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
            }
        };
        Map<String, String> params = new HashMap<>();
        // Set credential params
        params.put("username", username);
        // Both credential fields are MD5 hex digests built from the password plus a fixed suffix;
        // info hashes the password once more before appending the suffix.
        params.put("info", AppUtils.md5Hex(AppUtils.md5Hex(userPassword) + "@examplecorp"));
        params.put("data", AppUtils.md5Hex(userPassword + "@examplecorp"));
        // Start request
        BaseRequest.RequestType requestType = BaseRequest.RequestType.AppTokenRequest;
        BaseRequest request = new BaseRequest(apiClient, requestType, params, null,
                new BaseRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // The base listener runs first. A missing or non-boolean success key
                        // throws JSONException, which is routed to onError.
                        super.onResponse(response);
                        try {
                            boolean success = response.getBoolean("success");
                            if (success) {
                                String token = response.getString("token");
                                // Saving before onSuccess means the next requestAppToken call
                                // finds the token and skips the network.
                                apiClient.saveToken(token);
                                callback.onSuccess();
                            } else {
                                callback.onError("AppTokenRequest not successful");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                        }
                    }
                }, new BaseRequest.BaseErrorListener(apiClient, requestType, tokenInvalidCallback) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                NetworkResponse response = error.networkResponse;
                callback.onError(error.getMessage());
            }
        });
        // Perform the request
        apiClient.addRequest(request);
    }

    /**
     * Receives the result of requestAppToken. onError gets a fixed message, the JSON exception
     * text or the Volley error message, and the last may be null.
     */
    public interface AppTokenCallback {
        void onSuccess();

        void onError(String error);
    }
}
