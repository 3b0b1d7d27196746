/*
 * Handles the broadcast-list response after the base handling has run. When the "success" flag is
 * true, the "list" array goes to LoginManager.initBroadcastList before onSuccess is called. Any
 * other response, including a null one, ends in onFailure.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class BroadcastListSuccessListener extends BaseRequest.JsonResponseListener {
    public final BroadcastListFetcher.BroadcastListCallback callback;
    public final Context context;

    @Override
    public void onResponse(JSONObject response) {
        try {
            super.onResponse(response);
            // Checking has before getBoolean means a missing flag counts as failure instead of
            // throwing.
            if (response != null && response.has("success") && response.getBoolean("success")) {
                // getJSONArray throws if "list" is missing. In that case neither callback method
                // runs, and the exception propagates through sneakyThrow.
                LoginManager.initBroadcastList(context, response.getJSONArray("list"));
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            if (callback != null) {
                callback.onFailure();
            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, propagates unchanged instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public BroadcastListSuccessListener(BaseRequest.RequestType requestType, BroadcastListFetcher.BroadcastListCallback callback, Context context) {
        super(requestType);
        this.callback = callback;
        this.context = context;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast throws the original object as it is. The declared return type only
        // lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
