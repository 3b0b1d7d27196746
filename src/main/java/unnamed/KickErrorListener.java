/*
 * Error listener for kick requests: the base ErrorHandler handles the Volley error first. Then the
 * optional KickCallback gets the error message, or "" when there is none.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import kotlin.jvm.internal.Intrinsics;

public final class KickErrorListener extends ApiRequest.ErrorHandler {
    public final ConferenceParticipantKicker.KickCallback callback;

    public KickErrorListener(Context context, AddressUtils apiClient, ApiRequest.RequestType method, ConferenceParticipantKicker.KickCallback callback) {
        super(context, apiClient, method);
        // A null apiClient throws here, after the base constructor has already received it.
        Intrinsics.checkNotNull(apiClient);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        super.onErrorResponse(error);
        ConferenceParticipantKicker.KickCallback cb = this.callback;
        // With no callback, the error is handled only by the base class.
        if (cb != null) {
            String message = error.getMessage();
            cb.onFailure(message != null ? message : "");
        }

    }
}
