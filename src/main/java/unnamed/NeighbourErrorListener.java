package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public final class NeighbourErrorListener extends ApiRequest.ErrorListener {
    /** Receives the error message of a failed request. */
    public final PickupNeighbourLoader.NeighbourListener listener;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        PickupNeighbourLoader.NeighbourListener neighbourListener = listener;
        if (neighbourListener != null) {
            String message = error != null ? error.getMessage() : null;
            if (message == null) {
                message = String.valueOf(error);
            }
            neighbourListener.onError(message);
        }
    }

    public NeighbourErrorListener(Context context, ApiClient apiClient, ApiRequest.RequestType requestType, PickupNeighbourLoader.NeighbourListener neighbourListener) {
        super(context, apiClient, requestType);
        this.listener = neighbourListener;
    }
}
