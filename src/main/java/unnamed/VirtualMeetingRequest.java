/*
 * Volley JSON request to the virtual meeting service that adds content-type, user-agent, app-token
 * and timestamp headers, and bridges callbacks into Kotlin coroutines. Relative URLs get the base
 * URL at construction, and enqueue hands the request to the session. ContinuationResponseListener
 * resumes a suspended coroutine: a response is parsed by parseResponse, which
 * ParsingSuccessListener delegates to a supplied function, and resumed as a value, while a parse
 * exception or Volley error resumes it as a failure. ErrorResponseListener logs each error's
 * status first.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welsanor.virtualmeeting.network.exceptions.VMNetworkException;

import java.util.HashMap;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public class VirtualMeetingRequest extends BaseRequest {
    /**
     * Stateless and shared by every constructor call, which must resolve the URL inside the super
     * call.
     */
    public static final UrlBuilder URL_BUILDER = new UrlBuilder(null);

    public static class ParsingSuccessListener<T> extends ContinuationResponseListener<T> {
        public final Function1<JSONObject, T> parser;

        public ParsingSuccessListener(Continuation<? super T> con, Function1<? super JSONObject, ? extends T> listener) {
            super(con);
            this.parser = (Function1<JSONObject, T>) listener;
        }

        @Override
        public T parseResponse(JSONObject response) {
            return this.parser.invoke(response);
        }


    }

    public static abstract class ContinuationResponseListener<T> extends ErrorResponseListener {
        public final Continuation<T> continuation;

        public ContinuationResponseListener(Continuation<? super T> con) {
            super();
            this.continuation = (Continuation<T>) con;
        }

        public Throwable toThrowable(VolleyError error) {
            // The mask 2 makes the Kotlin default apply to the second argument; the response is
            // null when the error or its network response is missing.
            return VMNetworkException.Companion.fromResponse$default(VMNetworkException.Companion, error == null ? null : error.networkResponse, null, 2, null);
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            // Logging happens before resuming, so the status is recorded even though the caller
            // only sees the exception.
            super.onErrorResponse(error);
            final Continuation<T> continuation = this.continuation;
            final Throwable exception = this.toThrowable(error);
            // createFailure wraps the exception so the awaiting coroutine throws it instead of
            // receiving a value.
            continuation.resumeWith(ResultKt.createFailure(exception));
        }

        @Override
        public final void onResponse(JSONObject response) {
            try {
                final Continuation<T> continuation = this.continuation;
                final Object value = this.parseResponse(response);
                // A plain object passed to resumeWith counts as a success result.
                continuation.resumeWith(value);
            } catch (Throwable exception) {
                final Continuation<T> continuation2 = this.continuation;
                final Throwable throwable = exception;
                continuation2.resumeWith(ResultKt.createFailure(throwable));
            }
        }

        public abstract T parseResponse(JSONObject response) throws Throwable;


    }

    public static abstract class ErrorResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            final NetworkResponse networkResponse = error.networkResponse;
            Logger.error("VirtualMeetingResponse onErrorResponse status code:" + (networkResponse == null ? null : networkResponse.statusCode) + ", localizedMessage:" + error.getLocalizedMessage());
        }
    }

    public static final class UrlBuilder {
        public UrlBuilder() {
        }

        public UrlBuilder(DefaultConstructorMarker defaultMarker) {
            this();
        }

        // Relative paths are resolved against the base URL; absolute ones are kept as they are.
        public final String buildUrl(Context context, String url) {
            // The check is case-sensitive: "meetings/list" becomes the base URL plus
            // "meetings/list", a URL starting with http or https is kept, but "HTTP..." would be
            // prefixed.
            return !StringsKt.startsWith(url, "http", false) ? VirtualMeetingRequest.getBaseUrl2(context) + url : url;
        }
    }

    public VirtualMeetingRequest(AddressUtils queue, int method, String url, Map<String, String> extraParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
        // The token is sent in full but logged masked.
        headers.put("X-frSIP-App-Token", header_user);
        Logger.debug("Header: X-frSIP-Mobile = ***");
        // Integer division turns milliseconds into whole seconds, e.g. 1234567 ms gives "1234".
        final String timestamp = "" + AppUtils.currentTimeMillis() / 1000;
        headers.put("X-Client-Timestamp", timestamp);
        Logger.debug("Header: X-Client-Timestamp = " + timestamp);
        return headers;
    }

    public final void enqueue() {
        this.session.addRequest(this);
    }

    public VirtualMeetingRequest(AddressUtils queue, int method, String url, Map<String, String> extraParams, ErrorResponseListener listener) {
        // One listener serves both roles because ErrorResponseListener implements both Volley
        // interfaces.
        this(queue, method, url, extraParams, listener, listener);
    }

    public static final String getBaseUrl2(Context context) {
        return BaseRequest.getBaseUrl(context);
    }
}
