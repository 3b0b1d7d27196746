/*
 * Keeps each JID's block history as a JSON array of strings in the default shared preferences,
 * under one key per JID. load and save pair up, and save replaces the whole list.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Block periods of a JID, newest first, each "blockedAtMillis-unblockedAtMillis" (the end is
 * empty while blocked), kept in preferences.
 */
public final class BlockHistory {

    private BlockHistory() {
    }

    private static String key(String jid) {
        return "com.welsanor.messaging.pref.block.history:" + jid;
    }

    public static ArrayList<String> load(Context context, String jid) {
        ArrayList<String> list = new ArrayList<>();
        // A missing key reads as "[]", so a JID never saved gives an empty list.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key(jid), "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.error(e, "Bad block history of %s", jid);
        }
        return list;
    }

    public static void save(Context context, String jid, List<String> list) {
        // apply writes to disk in the background, but a load right after it already sees the new
        // list through the in-memory preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key(jid), new JSONArray(list).toString()).apply();
    }
}
