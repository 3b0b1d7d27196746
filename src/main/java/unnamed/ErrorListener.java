/*
 * Volley error handler that runs the base ErrorHandler and then reports to an optional
 * RequestScheduler.Callback. It flags an HTTP 403 as forbidden and passes along the error's
 * message or, failing that, its string form.
 */
package unnamed;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public final class ErrorListener extends ApiRequest.ErrorHandler {
    public final RequestScheduler.Callback callback;

    public ErrorListener(Context context, AddressUtils apiClient, ApiRequest.RequestType requestType, RequestScheduler.Callback callback) {
        super(context, apiClient, requestType);
        this.callback = callback;
        java.util.Objects.requireNonNull(apiClient);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        NetworkResponse networkResponse = null;
        int statusCode = 0;
        // Status stays 0 when no network response is attached, so forbidden is then false.
        if ((error != null ? error.networkResponse : null) != null) {
            if (error != null) {
                networkResponse = error.networkResponse;
            }
            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }
        }
        boolean forbidden = statusCode == 403;
        RequestScheduler.Callback callback = this.callback;
        if (callback != null) {
            String message;
            // A null error yields the message "null"; a non-null error without a message falls
            // back to its toString().
            if (error == null || (message = error.getMessage()) == null) {
                message = String.valueOf(error);
            }
            callback.onError(forbidden, message);
        }
    }
}
