/*
 * Volley success handler that runs the base handler, then reads the boolean "success" field and
 * reports to an optional RequestScheduler.Callback: onSuccess when it is true, onError(false,
 * "success != true") when it is false.
 */
package unnamed;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SuccessListener extends ApiRequest.ResponseLogger {
    public final RequestScheduler.Callback callback;

    public SuccessListener(ApiRequest.RequestType requestType, RequestScheduler.Callback callback) {
        super(requestType);
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Intrinsics.checkNotNullParameter(response, "response");
            super.onResponse(response);
            // getBoolean throws JSONException when the field cannot be read as a boolean; the
            // catch rethrows it, and no callback is told.
            if (response.getBoolean("success")) {
                RequestScheduler.Callback callback = this.callback;
                if (callback != null) {
                    callback.onSuccess();
                    return;
                }
                return;
            }
            RequestScheduler.Callback callback2 = this.callback;
            if (callback2 != null) {
                callback2.onError(false, "success != true");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original Throwable is thrown unchanged while
        // callers see only a RuntimeException return type.
        throw (T) thrown;
    }
}
