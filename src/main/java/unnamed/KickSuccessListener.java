/*
 * Response listener for kick requests: the base ResponseLogger sees the JSON first, then the
 * "success" field decides between onSuccess and onFailure("") on the optional KickCallback.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class KickSuccessListener extends ApiRequest.ResponseLogger {
    public final ConferenceParticipantKicker.KickCallback callback;

    public KickSuccessListener(ApiRequest.RequestType method, ConferenceParticipantKicker.KickCallback callback) {
        super(method);
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        Intrinsics.checkNotNullParameter(response, "response");
        super.onResponse(response);

        try {
            // getBoolean throws JSONException when "success" is missing or cannot be read as a
            // boolean. That case is reported below as a failure carrying the exception message, or
            // "" when it has none.
            if (response.getBoolean("success")) {
                ConferenceParticipantKicker.KickCallback cb = this.callback;
                // A null callback means the outcome is only logged by the base class and otherwise
                // dropped.
                if (cb != null) {
                    cb.onSuccess();
                }

            } else {
                ConferenceParticipantKicker.KickCallback cb = this.callback;

                if (cb != null) {
                    cb.onFailure("");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ConferenceParticipantKicker.KickCallback cb = this.callback;
            if (cb != null) {
                String message = e.getMessage();
                cb.onFailure(message != null ? message : "");
            }

        }
    }
}
