/*
 * Handles errors for the broadcast-list request. It runs the base error handling first and then
 * reports failure to the callback, if one was given. No token callback is passed to the base
 * listener.
 */
package unnamed;

import com.android.volley.VolleyError;

public final class BroadcastListErrorListener extends BaseRequest.BaseErrorListener {
    public final BroadcastListFetcher.BroadcastListCallback callback;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (callback != null) {
            callback.onFailure();
        }
    }

    public BroadcastListErrorListener(AddressUtils apiClient, BaseRequest.RequestType requestType, BroadcastListFetcher.BroadcastListCallback callback) {
        super(apiClient, requestType, null);
        this.callback = callback;
    }
}
