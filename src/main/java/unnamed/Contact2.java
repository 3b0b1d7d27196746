package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A pickup-group member shown as a button on the dial pad: its name and extension.
 */
public final class Contact2 {
	public static final Companion Companion = new Companion();
	public final String name;
	public final String number;

	public Contact2(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public static final class Companion {
		/** The chosen pickup-group members, stored as a JSON array of {name, ext} under the pickup group preference. */
		public List<Contact2> getContacts(Context context) {
			List<Contact2> contacts = new ArrayList<>();
			String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_pickup_group", "[]");
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					contacts.add(new Contact2(item.getString("name"), item.getString("ext")));
				}
			} catch (JSONException e) {
				Logger.error(e, "Failed to read the pickup group.");
			}
			return contacts;
		}
	}
}
