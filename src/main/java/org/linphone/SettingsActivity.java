/*
 * Fetches the user's statuses from the legacy status server with the "getMyStatusAndTimeSlot"
 * request and publishes them in two static fields. loadStatuses turns each "myStatus" item into a
 * StatusInfo and collects its routing steps, and step() converts one step object into either a
 * dial step or a voicemail step. The new list replaces the old one only after every item has
 * parsed. currentStatus, however, is written inside the loop, so a failure on a later item can
 * still leave it changed.
 */
package org.linphone;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.LegacyStatusRequests;
import unnamed.RoutingStep;
import unnamed.StatusInfo;

/**
 * The "My status" state that the legacy status screens ({@link StatusManager}, {@link StepsActivity}) share: the
 * statuses as the legacy status server lists them, and the name of the one in force.
 */
public class SettingsActivity {
    /**
     * Replaced as a whole rather than edited in place, so a caller holding the old reference keeps
     * seeing the old list.
     */
    public static ArrayList<StatusInfo> statuses = new ArrayList<>();
    /**
     * Written only when an item is active "yes". If no item is, the previous value (empty at
     * start) stays.
     */
    public static String currentStatus = "";

    /** Loads {@link #statuses} from the legacy status server (on the calling thread; unchanged if it fails). */
    public static void loadStatuses(Context context) {
        try {
            JSONObject json = LegacyStatusRequests.client(context).request("getMyStatusAndTimeSlot", new JSONObject());
            ArrayList<StatusInfo> loaded = new ArrayList<>();
            JSONArray myStatus = LegacyStatusRequests.list(json, "myStatus");
            for (int i = 0; i < myStatus.length(); i++) {
                JSONObject item = myStatus.getJSONObject(i);
                StatusInfo status = new StatusInfo();
                status.id = item.optString("id");
                status.name = item.optString("name");
                status.active = item.optString("active");
                status.editable = item.optString("editable");
                status.viewable = item.optString("viewable");
                status.deletable = item.optString("deletable");
                JSONArray routing = LegacyStatusRequests.list(item, "routing");
                for (int r = 0; r < routing.length(); r++) {
                    // Only routing entries of type "0" contribute steps. Steps from several such
                    // entries are appended in order.
                    if (!routing.getJSONObject(r).optString("type").equals("0")) continue;
                    JSONArray steps = LegacyStatusRequests.list(routing.getJSONObject(r), "step");
                    for (int s = 0; s < steps.length(); s++) status.steps.add(step(steps.getJSONObject(s)));
                }
                // The match ignores case, so "Yes" counts too. If several statuses are active, the
                // last one wins.
                if (status.active.equalsIgnoreCase("yes")) currentStatus = status.name;
                loaded.add(status);
            }
            statuses = loaded;
        } catch (Exception e) {
            // the list stays as it was
        }
    }

    private static RoutingStep step(JSONObject item) {
        RoutingStep step = new RoutingStep();
        step.index = item.optString("index");
        JSONObject details = item.optJSONObject("details");
        JSONObject dial = details == null ? null : details.optJSONObject("dial");
        // A step with no "details" or no "dial" becomes a voicemail step, and its greeting is
        // empty when "vm" is missing.
        if (dial == null) {
            step.voicemail.enabled = "yes";
            JSONObject vm = details == null ? null : details.optJSONObject("vm");
            step.voicemail.greeting = vm == null ? "" : vm.optString("greeting");
            return step;
        }
        step.dial.ringTime = dial.optString("ringTime");
        step.dial.deskAndSoft = dial.optString("deskAndSoft");
        step.dial.mobile = dial.optString("mobile");
        step.dial.callScreening = dial.optString("callScreening");
        Object others = dial.opt("otherNum");
        // "otherNum" may be an array or a single value. A single value such as "123" is wrapped as
        // ["123"], and a missing key becomes [""].
        JSONArray numbers = others instanceof JSONArray ? (JSONArray) others : new JSONArray().put(others == null ? "" : others);
        for (int i = 0; i < numbers.length(); i++) {
            // Empty entries are dropped, so a missing "otherNum" leaves otherNumbers empty.
            if (!numbers.optString(i).isEmpty()) step.dial.otherNumbers.add(numbers.optString(i));
        }
        return step;
    }
}
