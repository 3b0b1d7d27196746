package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.welsanor.virtualmeeting.network.exceptions.VMNetworkException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VirtualMeetingRequest extends BaseRequest {
    public static final UrlBuilder URL_BUILDER = new UrlBuilder(null);

    public static class ParsingSuccessListener<T> extends ContinuationResponseListener<T> {
        public final Mapper<JSONObject, T> parser;

        public ParsingSuccessListener(Callback<? super T> con, Mapper<? super JSONObject, ? extends T> listener) {
            super(con);
            this.parser = (Mapper<JSONObject, T>) listener;
        }

        @Override
        public T parseResponse(JSONObject response) {
            return this.parser.apply(response);
        }


    }

    public static abstract class ContinuationResponseListener<T> extends ErrorResponseListener {
        public final Callback<T> continuation;

        public ContinuationResponseListener(Callback<? super T> con) {
            super();
            this.continuation = (Callback<T>) con;
        }

        public Throwable toThrowable(VolleyError error) {
            return VMNetworkException.Companion.create(VMNetworkException.Companion, error == null ? null : error.e, null, 2, null);
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            final Callback<T> continuation = this.continuation;
            final Throwable exception = this.toThrowable(error);
            continuation.resumeWith(Outcome.of(Failures.create(exception)));
        }

        @Override
        public final void onResponse(JSONObject response) {
            try {
                final Callback<T> continuation = this.continuation;
                final Object value = this.parseResponse(response);
                continuation.resumeWith(Outcome.of(value));
            } catch (Throwable exception) {
                final Callback<T> continuation2 = this.continuation;
                final Throwable throwable = exception;
                continuation2.resumeWith(Outcome.of(Failures.create(throwable)));
            }
        }

        public abstract T parseResponse(JSONObject response) throws Throwable;


    }

    public static abstract class ErrorResponseListener implements ResponseCallbacks.SuccessListener<JSONObject>, ResponseCallbacks.FailureListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            final ResponseData networkResponse = error.e;
            Logger.error("VirtualMeetingResponse onErrorResponse status code:" + (networkResponse == null ? null : networkResponse.statusCode) + ", localizedMessage:" + error.getLocalizedMessage());
        }
    }

    public static final class UrlBuilder {
        public UrlBuilder() {
        }

        public UrlBuilder(ConstructorMarker defaultMarker) {
            this();
        }

        // Relative paths are resolved against the base URL; absolute ones are kept as they are.
        public final String buildUrl(Context context, String url) {
            return !StringUtils.startsWith(url, "http", false, 2, null) ? VirtualMeetingRequest.getBaseUrl2(context) + url : url;
        }
    }

    public VirtualMeetingRequest(AddressUtils queue, int method, String url, Map<String, String> extraParams, ResponseCallbacks.SuccessListener<JSONObject> listener, ResponseCallbacks.FailureListener errorListener) {
        super(queue, method, URL_BUILDER.buildUrl(queue.getContext(), url), null, listener, errorListener);
        this.extraParams = extraParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        final HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.debug("Header: Content-Type = application/x-www-form-urlencoded");
        final String userAgent = AddressUtils.getUserAgent(this.context);
        headers.put("User-Agent", userAgent);
        Logger.debug("User-Agent: " + userAgent);
        final String header_user = this.session.getAppToken();
        headers.put("X-frSIP-App-Token", header_user);
        Logger.debug("Header: X-frSIP-Mobile = ***");
        final String timestamp = "" + AppUtils.currentTimeMillis() / 1000;
        headers.put("X-Client-Timestamp", timestamp);
        Logger.debug("Header: X-Client-Timestamp = " + timestamp);
        return headers;
    }

    public final void enqueue() {
        this.session.addRequest(this);
    }

    public VirtualMeetingRequest(AddressUtils queue, int method, String url, Map<String, String> extraParams, ErrorResponseListener listener) {
        this(queue, method, url, extraParams, listener, listener);
    }

    public static final String getBaseUrl2(Context context) {
        return BaseRequest.getBaseUrl(context);
    }
}
