/*
 * Parses a contact-details response and gives the callback either a ContactDetails, built from the
 * last listed entry and the requested domain, or an error message.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener for the contact details request
 */
public final class ContactDetailsSuccessListener extends ApiRequest.ResponseLogger {

    public final ContactDirectory.ContactDetailsCallback callback;
    public final String domain;

    public ContactDetailsSuccessListener(ApiRequest.RequestType requestType, ContactDirectory.ContactDetailsCallback callback, String domain) {
        super(requestType);
        this.callback = callback;
        this.domain = domain;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            super.onResponse(response);

            JSONArray jsonArray = null;

            // A response without "list" is treated as an empty list and ends in the "No contact
            // details" error.
            if(response.has("list"))
            jsonArray = response.getJSONArray("list");
            else{
                jsonArray = new JSONArray();
            }

            if(jsonArray != null && jsonArray.length() != 0 ){

                // Only the last entry is used: with three matches, index 2 is read.
                JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);

                // getString throws JSONException when a key is absent, and the catch below turns
                // that into onError.
                String username = jsonObject.getString("username");
                String name = jsonObject.getString("name");

                ContactDetails hybridLogonResponse = new ContactDetails(username, domain, name);

                if (callback != null) callback.onSuccess(hybridLogonResponse);
            }else{
                if (callback != null) callback.onError("No contact details");
            }
        } catch (JSONException e) {
            // Reports the JSON error to the callback
            if (callback != null) callback.onError(e.getMessage());
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be rethrown without a throws clause for it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
