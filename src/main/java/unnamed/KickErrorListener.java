package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public final class KickErrorListener extends ApiRequest.ErrorListener {
    public final ConferenceParticipantKicker.KickCallback callback;

    public KickErrorListener(Context context, ApiClient apiClient, ApiRequest.RequestType method, ConferenceParticipantKicker.KickCallback callback) {
        super(context, apiClient, method);
        Intrinsics.c(apiClient);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intrinsics.f(error, "error");
        super.onErrorResponse(error);
        ConferenceParticipantKicker.KickCallback cb = this.callback;
        if (cb != null) {
            String message = error.getMessage();
            cb.onFailure(message != null ? message : "");
        }

    }
}
