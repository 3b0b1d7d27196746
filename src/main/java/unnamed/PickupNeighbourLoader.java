/*
 * Requests the pickup neighbours for one extension. fetchNeighbours sends the extension in the
 * request body and passes no query parameters. The response listener delivers a sorted contact
 * list. The error listener delivers a message and may broadcast automatic sign-out. Both report to
 * the same NeighbourListener, which may be null.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PickupNeighbourLoader {
    /** Singleton instance. */
    public static final PickupNeighbourLoader instance = new PickupNeighbourLoader();

    /** Requests the pickup neighbours of [extension] from the server. */
    public final void fetchNeighbours(Context context, String extension, NeighbourListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(extension, "extension");
        AddressUtils apiClient = AddressUtils.getInstance(context);
        BaseRequest.RequestType requestType = BaseRequest.RequestType.GetPickupNeighbour;
        // The parameters are empty because the extension travels in the body map instead.
        Map params = MapsKt.emptyMap();
        Map body = MapsKt.mapOf(
                TuplesKt.to("extension", extension)
        );
        BaseRequest request = new BaseRequest(
                apiClient,
                requestType,
                params,
                body,
                new NeighbourListResponseListener(requestType, listener),
                new NeighbourErrorListener(context, apiClient, requestType, listener)
        );
        // Queues the request and returns; results come later through the listeners.
        apiClient.addRequest(request);
    }

    /** Callback invoked when the neighbour lookup completes. */
    public interface NeighbourListener {
        /**
         * Receives the contacts already sorted by number.
         */
        void onNeighboursLoaded(List<Contact2> contacts);
        /**
         * Receives a non-null description of the failure.
         */
        void onError(String error);
    }
}
