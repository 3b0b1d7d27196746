/*
 * Sends the Initialize API request for a user and reports the outcome through an InitCallback. The
 * retry path first requests an app token, then goes through startInitialize to initialize.
 * Initialize saves a running-time store, builds the query flags and queues the request. Its
 * handlers call onSuccess4 only when the response has success true, onFailure(null) for a false or
 * unreadable flag, and onFailure with the error on a Volley failure.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {

    public interface InitCallback {
        void onSuccess4(JSONObject response);
        void onFailure(VolleyError error);
    }

    /**
     * Returns at once; the callback fires later from the response or error handler.
     */
    public static void initialize(Context context, String username, String tokenResponse, String email, InitCallback callback) {
        final AddressUtils apiClient = AddressUtils.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);

        final HashMap<String, String> query = new HashMap<>();
        query.put("linkedservers", "1");
        query.put("remotegroups", "1");

        // Saved before the check below reads the running time, keyed by the user URI.
        PreferenceStorage.save(context,
                new MessagingUtils.RunningTimeStore(AccountPrefs.getUserUri(context)));
        // Messages are fetched here only when all three hold; short-circuiting means the message
        // count is read only if no running time exists.
        if (MessagingUtils.getRunningTime(context) == null
                && MessageRepository.getInstance(context).getTotalMessagesCountAsync() == 0
                && NetworkUtils.supportsNewMessageStatus(context)) {
            Logger.info("Server supports new message status. Will fetch messages in Initialize");
            query.put("contact", "1");
        }
        ApiRequest.RequestType requestType = ApiRequest.RequestType.Initialize;

        apiClient.addRequest(new ApiRequest(apiClient,
                requestType, query, params, new ApiRequest.ResponseLogger(requestType) {
            @Override
            public void onResponse(JSONObject response) {
                Logger.tag("Init").info("Initialize response received");
                try {
                    // getBoolean throws JSONException if "success" is missing or not boolean,
                    // which lands in the catch below.
                    if (response.getBoolean("success")) {
                        callback.onSuccess4(response);
                    } else {
                        callback.onFailure(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }

        }, new ApiRequest.ErrorHandler(context, apiClient, requestType) {
            @Override
            public void logError(VolleyError volleyError) {
                // Logs through the base handler first; the non-null error lets callers tell
                // transport failures from server rejections, which pass null.
                super.logError(volleyError);
                callback.onFailure(volleyError);
            }
        }));
        // Runs right after queuing, not on response.
        MessagingUtils.getInstance().setChatManager(apiClient);
    }

    /**
     * A token error reports onFailure(null) and skips the Initialize request.
     */
    public static void retryInitialize(final Context context, final String username, final String tokenResponse, final String email, final InitCallback callback) {
        AppTokenHelper.requestAppToken(context, username, tokenResponse, email,
                new AppTokenHelper.AppTokenCallback() {
                    @Override
                    public void onSuccess() {
                        // Retry Initialize after requesting app token
                        startInitialize(context, username, tokenResponse, email, callback);

                    }
                    @Override
                    public void onError(String errorMessage) {
                        // Report the failure without an error
                        callback.onFailure(null);
                    }
                });
    }

    public static void startInitialize(Context context, String username, String tokenResponse, String email, InitCallback callback) {
        LoginRequest.initialize(context, username, tokenResponse, email, callback);
    }
}
