/*
 * Sends one GetPickupPrefix request through the AddressUtils request queue and reports the outcome
 * to a ContactPickerCallback. Success calls onContactPicked with the response's data string, and
 * anything else calls onCancel. The callback runs only after the base Volley listener has handled
 * the response or error.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Fetches the server's call pickup prefix, which goes before the extension of the call picked up.
 */
public final class ContactPicker {

	public interface ContactPickerCallback {
		void onContactPicked(String number);

		void onCancel();
	}

	public static final class ContactPickerDialog {
		public static void show(Context context, final ContactPickerCallback callback) {
			AddressUtils client = AddressUtils.getInstance(context);
			BaseRequest.RequestType type = BaseRequest.RequestType.GetPickupPrefix;
			client.addRequest(new BaseRequest(client, type, null, null, new BaseRequest.JsonResponseListener(type) {
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					// A response with no success flag counts as failure, because optBoolean gives
					// false for a missing key. A missing data key reaches the callback as an empty
					// string.
					if (response.optBoolean("success")) {
						callback.onContactPicked(response.optString("data"));
					} else {
						callback.onCancel();
					}
				}
			}, new BaseRequest.BaseErrorListener(client, type, null) {
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					// Network and server errors also end in onCancel, so failures are reported the
					// same way as a rejected response.
					callback.onCancel();
				}
			}));
		}
	}
}
