/*
 * Reports a failed phonebook request to the ContactsSync callback after the base ApiErrorListener
 * has handled it.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public final class PhonebookErrorListener extends ApiRequests.ApiErrorListener {
    public final ContactsSync.ContactsCallback callback;

    public PhonebookErrorListener(Context context, ApiRequests.RequestType requestType, ContactsSync.ContactsCallback contactsCallback) {
        super(context, requestType);
        this.callback = contactsCallback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        super.onErrorResponse(error);
        NetworkResponse networkResponse = error.networkResponse;
        ContactsSync.ContactsCallback contactsCallback = this.callback;
        if (contactsCallback != null) {
            // The callback receives only the error's toString text. With a null callback, only the
            // base class handles the error.
            contactsCallback.onError(error.toString());
        }
    }
}
