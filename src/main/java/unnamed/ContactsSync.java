/*
 * Fetches the full phonebook over the network and reports it as a JSON array or as an error
 * string. sync calls Companion.fetchPhonebook, which enables and builds a PhonebookGet request and
 * sends it through the shared client. The reply goes to onPhonebookResponse on success or to a
 * PhonebookErrorListener on failure.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class ContactsSync {
    public static final Companion Companion = new Companion(null);

    public interface ContactsCallback {
        void onError(String str);

        void onSuccess(JSONArray jSONArray);
    }

    public static final void sync(Context context, ContactsCallback contactsCallback) {
        Companion.fetchPhonebook(context, contactsCallback);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Logs the action name, the array length and the full body, then passes the array on. With
         * a null callback the response is only logged.
         */
        public static final void onPhonebookResponse(ApiRequests.RequestType contactsAction, ContactsCallback contactsCallback, JSONArray jSONArray) {
            Intrinsics.checkNotNullParameter(contactsAction, "$contactsAction");
            Logger.log("%s response: %s = %s", ApiRequests.HELPER.getActionName(contactsAction), jSONArray.length(), jSONArray.toString());
            if (contactsCallback != null) {
                Intrinsics.checkNotNull(jSONArray);
                contactsCallback.onSuccess(jSONArray);
            }
        }

        public final void fetchPhonebook(Context context, ContactsCallback contactsCallback) {
            Intrinsics.checkNotNullParameter(context, "context");
            AddressUtils client = AddressUtils.getInstance(context);
            ApiRequests.RequestType requestType = ApiRequests.RequestType.PhonebookGet;
            ApiRequests.Helper helper = ApiRequests.HELPER;
            // The request type is switched on before its URL is built.
            helper.setEnabled(requestType, true);
            Map<String, String> hashMap = new HashMap<>();
            // allfields=1 is the only query parameter passed to buildUrl.
            hashMap.put("allfields", "1");
            String buildUrl = helper.buildUrl(context, requestType, hashMap, null);
            Response.Listener<JSONArray> phonebookResponseListener = jSONArray -> onPhonebookResponse(requestType, contactsCallback, jSONArray);
            PhonebookErrorListener phonebookErrorListener = new PhonebookErrorListener(context, requestType, contactsCallback);
            PhonebookRequest phonebookRequest = new PhonebookRequest(context, client, buildUrl, phonebookResponseListener, phonebookErrorListener);
            // Volley retry settings: 15000 ms initial timeout, up to 3 retries, backoff multiplier
            // 1.0.
            phonebookRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
            // Caching is off, so each sync goes to the network.
            phonebookRequest.setShouldCache(false);
            client.add(phonebookRequest);
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
