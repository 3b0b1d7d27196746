/*
 * JSON-array request for the phonebook that adds form content type, user agent and app token
 * headers.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class PhonebookRequest extends JsonArrayRequest {
    public final Context context;
    public final AddressUtils client;

    public PhonebookRequest(Context context, AddressUtils client, String url, Response.Listener<JSONArray> listener, PhonebookErrorListener errorListener) {
        super(url, listener, errorListener);
        this.context = context;
        this.client = client;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new header map is built on each call.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.log("Header: Content-Type = application/x-www-form-urlencoded");
        String userAgentHeader = AddressUtils.getUserAgent(this.context);
        Intrinsics.checkNotNullExpressionValue(userAgentHeader, "getUserAgent(...)");
        headers.put("User-Agent", userAgentHeader);
        Logger.log("User-Agent: %s", AddressUtils.getUserAgent(this.context));
        String appToken = this.client.getAppToken();
        // A null app token throws here instead of being sent as a header.
        Intrinsics.checkNotNull(appToken);
        headers.put("X-frSIP-App-Token", appToken);
        // The token value is kept out of the log.
        Logger.log("Header: X-frSIP-Mobile = <redacted>");
        return headers;
    }
}
