/*
 * A given token is saved first, then an AppTokenRefresh request is queued on the session. A
 * successful response saves any returned token and reports success. An unsuccessful flag,
 * unreadable JSON or a network error reports failure with a reason. The callback may be null, in
 * which case results are only handled by the base listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the REST app token (token/refresh) and stores the new one.
 */
public final class TokenRefresher {
    public interface Callback {
        void onFailure(String reason);

        void onSuccess();
    }

    public static void refreshToken(Context context, String token, final Callback callback) {
        final AddressUtils session = AddressUtils.getInstance(context);
        // A null or empty token leaves the stored one in place for the request.
        if (token != null && !token.isEmpty()) {
            session.saveToken(token);
        }
        BaseRequest.RequestType requestType = BaseRequest.RequestType.AppTokenRefresh;
        session.addRequest(new BaseRequest(session, requestType, null, null,
                new BaseRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        try {
                            // A missing success field throws JSONException and is reported as
                            // failure with its message.
                            if (response.getBoolean("success")) {
                                // A success without a token keeps the current one.
                                if (response.has("token")) {
                                    session.saveToken(response.getString("token"));
                                }
                                if (callback != null) callback.onSuccess();
                            } else if (callback != null) {
                                callback.onFailure("AppTokenRefresh not successful");
                            }
                        } catch (JSONException e) {
                            if (callback != null) callback.onFailure(e.getMessage());
                        }
                    }
                }, new BaseRequest.BaseErrorListener(session, requestType, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The error message may be null; String.valueOf turns it into the text
                        // "null", so the callback always gets a string.
                        if (callback != null) callback.onFailure(String.valueOf(error.getMessage()));
                    }
                }));
    }
}
