package unnamed;

import android.content.Context;

import java.util.Map;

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

            ApiClient apiClient = ApiClient.getInstance(context);
            BaseRequest.RequestType requestType = BaseRequest.RequestType.GetBroadcastList;
            Map params = MapUtils.mapOf(
                PairUtils.to("page", "1"),
                PairUtils.to("start", "0"),
                PairUtils.to("limit", "9999999")
            );
            BaseRequest request = new BaseRequest(
                apiClient,
                requestType,
                params,
                null,
                new BroadcastListSuccessListener(requestType, callback, context),
                new BroadcastListErrorListener(apiClient, requestType, callback)
            );
            apiClient.addToRequestQueue(request);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
