/*
 * Error handler for the status-and-time-slot request. After the base handler runs, it reports the
 * failure to the optional ResultCallback and flags HTTP 403 separately, so callers can tell a
 * forbidden response from other errors.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public final class StatusErrorListener extends ApiRequest.ErrorHandler {

    public final TimeSlotRepository.ResultCallback callback;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        boolean isForbidden = false;
        NetworkResponse networkResponse;
        int statusCode;
        // A null error or a missing network response gives statusCode 0, which counts as not
        // forbidden.
        if (error != null && (networkResponse = error.networkResponse) != null) {
            statusCode = networkResponse.statusCode;
        } else {
            statusCode = 0;
        }

        if (statusCode == 403) {
            isForbidden = true;
        }

        TimeSlotRepository.ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            String message;
            // Falls back to String.valueOf, which gives "null" for a null error and the error's
            // toString when it has no message.
            if (error == null || (message = error.getMessage()) == null) {
                message = String.valueOf(error);
            }
            resultCallback.onFailure(isForbidden, message);
        }
    }

    public StatusErrorListener(Context context, AddressUtils client, ApiRequest.RequestType requestType, TimeSlotRepository.ResultCallback callback) {
        super(context, client, requestType);
        this.callback = callback;
        // This null check on client runs only after super has already received it.
        Intrinsics.checkNotNull(client);
    }
}
