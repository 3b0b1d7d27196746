/*
 * Extends the request error handler so that a failed contact-details request is logged by the
 * superclass and then reported to the optional callback.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * Error listener for the contact details request
 */
public final class ContactDetailsErrorListener extends ApiRequest.ErrorHandler {

    public final ContactDirectory.ContactDetailsCallback callback;

    public ContactDetailsErrorListener(Context context, AddressUtils manager, ApiRequest.RequestType requestType, ContactDirectory.ContactDetailsCallback callback) {
        super(context, manager, requestType);
        this.callback = callback;
    }

    @Override
    public void logError(VolleyError error) {
        super.logError(error);
        // Concatenating with an empty string passes the text "null", not null, when the error has
        // no message.
        if (callback != null) callback.onError("" + error.getLocalizedMessage());
    }
}
