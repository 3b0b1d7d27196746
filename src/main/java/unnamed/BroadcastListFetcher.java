/*
 * Starts an asynchronous fetch of the broadcast list through the shared request client.
 * fetchBroadcastList builds one request with fixed paging parameters. It pairs the request with a
 * success listener, which stores the returned list, and an error listener. Both listeners report
 * to the same optional callback, so the caller learns the outcome only through onSuccess or
 * onFailure.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BroadcastListFetcher {
    public static final Companion Companion = new Companion(null);

    /** Callback invoked by [fetchBroadcastList] when the fetch has finished. */
    public interface BroadcastListCallback {
        void onSuccess();
        void onFailure();
    }

    /** Entry point for fetching the broadcast list. */
    public static final class Companion {
        public Companion() {}

        public final void fetchBroadcastList(Context context, BroadcastListCallback callback) {
            Intrinsics.checkNotNullParameter(context, "context");

            AddressUtils apiClient = AddressUtils.getInstance(context);
            BaseRequest.RequestType requestType = BaseRequest.RequestType.GetBroadcastList;
            // Start 0 with a limit of 9999999 asks for the whole list on one page.
            Map params = MapsKt.mapOf(
                TuplesKt.to("page", "1"),
                TuplesKt.to("start", "0"),
                TuplesKt.to("limit", "9999999")
            );
            // A null is passed in the request-body position, so this request carries only the
            // paging parameters.
            BaseRequest request = new BaseRequest(
                apiClient,
                requestType,
                params,
                null,
                new BroadcastListSuccessListener(requestType, callback, context),
                new BroadcastListErrorListener(apiClient, requestType, callback)
            );
            // Queues the request and returns; the result arrives later through the listeners.
            apiClient.addRequest(request);
        }

        /**
         * Synthetic constructor used by the static Companion field; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
