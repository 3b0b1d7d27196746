/*
 * Handles errors for the pickup-neighbour request. The base handler gets a callback that
 * broadcasts an automatic sign-out intent when it reports an invalid token. After the base
 * handling, the listener, if set, receives a text description of the error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;

public final class NeighbourErrorListener extends BaseRequest.BaseErrorListener {
    /** Receives the error message of a failed request. */
    public final PickupNeighbourLoader.NeighbourListener listener;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        PickupNeighbourLoader.NeighbourListener neighbourListener = listener;
        if (neighbourListener != null) {
            // Falls back to the error's toString, or to "null" when error itself is null, so
            // onError never receives a null string.
            String message = error != null ? error.getMessage() : null;
            if (message == null) {
                message = String.valueOf(error);
            }
            neighbourListener.onError(message);
        }
    }

    public NeighbourErrorListener(final Context context, AddressUtils apiClient, BaseRequest.RequestType requestType, PickupNeighbourLoader.NeighbourListener neighbourListener) {
        super(apiClient, requestType, new TokenInvalidCallback() {
            @Override
            public void onInvalidToken() {
                // Sent as a plain broadcast with only this action set and no extras, using the
                // context given to the constructor.
                context.sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
            }
        });
        this.listener = neighbourListener;
    }
}
