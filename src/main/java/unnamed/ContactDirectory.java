/*
 * Builds and queues a contact-details lookup against another server and wires the success and
 * error listeners to the same caller callback.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ContactDirectory {

    public static final Companion companion = new Companion();

    public static final class Companion {

        public final void fetchContactDetails(Context context, String user,String domain,  ContactDetailsCallback callback) {
            final AddressUtils manager = MessagingUtils.getInstance().getChatManager();

            ApiRequest.RequestType requestType = ApiRequest.RequestType.GetContactDetailsFromDifferentServer;
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            // The caller's XMPP user name is sent as the username header, while the searched user
            // and domain go in the parameters.
            String loginString = AccountCredentials.getXmppUserName(context);
            headers.put("username" , loginString);
            params.put("query" , user);
            params.put("domain" , domain);
            params.put("start" , "0");
            // Start 0 and limit 999999 ask for all matches in one page, and the success listener
            // keeps only the last of them.
            params.put("limit" , "999999");

            ApiRequest request = new ApiRequest(manager, requestType, params, headers,
                    new ContactDetailsSuccessListener(requestType, callback, domain),
                    new ContactDetailsErrorListener(context, manager, requestType, callback));
            manager.enqueue(request);
        }
    }

    /**
     * Receives either ContactDetails or an error text from the two listeners.
     */
    public interface ContactDetailsCallback {
        void onSuccess(ContactDetails contactDetails);
        void onError(String error);
    }
}
