package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

public final class PickupNeighbourLoader {
    /** Singleton instance. */
    public static final PickupNeighbourLoader instance = new PickupNeighbourLoader();

    /** Requests the pickup neighbours of [extension] from the server. */
    public final void fetchNeighbours(Context context, String extension, NeighbourListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(extension, "extension");
        ApiClient apiClient = ApiClient.getInstance(context);
        ApiRequest.RequestType requestType = ApiRequest.RequestType.GetPickupNeighbour;
        Object companion = ApiRequest.Companion;
        Map params = MapUtils.emptyMap();
        Map body = SingletonMapUtils.mapOf(
                PairUtils.to("extension", extension)
        );
        ApiRequest request = new ApiRequest(
                apiClient,
                requestType,
                params,
                body,
                new NeighbourListResponseListener(requestType, listener),
                new NeighbourErrorListener(context, apiClient, requestType, listener)
        );
        apiClient.addToRequestQueue(request);
    }

    /** Callback invoked when the neighbour lookup completes. */
    public interface NeighbourListener {
        void onNeighboursLoaded(List<Contact> contacts);
        void onError(String error);
    }
}
