/*
 * Sends number-status changes to the legacy status server and reads its answers into the REST
 * model. Each request uses a new client built from the account preferences. send wraps key/value
 * pairs into one JSON object through object, and the result comes back through the small callback
 * interfaces. loadStatusesAndTimeslots rebuilds the server's statuses and time slots in the REST
 * JSON shape (list, restStep, restPeriod) before handing them to TimeSlotRepository's parsers. It
 * keeps the statuses in the shared statuses map, which updateStatus and setCurrentStatus use to
 * turn an id into a name. Operations the server lacks call onError with UNSUPPORTED at once.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The number-status calls for servers without the REST settings API: the legacy status server (TCP 13134 on the
 * account's server host, {@link SecureXmlClient}). Its lists are read into the REST model through
 * {@link TimeSlotRepository}'s parsers. The server has no today's-schedule list, timed override or call forwarding
 * number: those answer with an error.
 */
public final class LegacyStatusRequests {
    /**
     * The message passed to onError by each operation here that the server cannot do.
     */
    public static final String UNSUPPORTED = "This server does not support changing the numbering plan from the app";
    public static final String PORT = "13134";

    /** The statuses last loaded, by id: the server knows a status by its name. */
    public static Map<String, Status> statuses = new HashMap<>();

    public interface Callback {
        void onSuccess();

        void onError(String errorMsg);
    }

    public interface StatusesCallback {
        void onLoaded(Map<String, ? extends Status> statusMap, Map<String, ? extends Timeslot> timeSlotMap);

        void onError(String errorMsg);
    }

    public interface SchedulesCallback {
        void onLoaded(List<? extends ScheduleEntry> schedules, int mode);

        void onError(String errorMsg);
    }

    public static SecureXmlClient client(Context context) {
        // A new client per request, with host, username and password read from the account
        // preferences at that moment, so a changed account is used by the next call.
        return new SecureXmlClient(context, AccountPrefs.getHost(context), PORT, AccountPrefs.getUsername(context), AccountPrefs.getPassword(context));
    }

    /** Sends {@code action} with {@code data} ({@code key, value} pairs, a value a JSON object or array or text). */
    public static void send(Context context, String action, final Callback callback, Object... data) {
        try {
            // The JSON the server answers with is not read: any success calls onSuccess.
            client(context).requestWithJson(action, object(data), new SecureXmlClient.JsonCallback() {
                @Override
                public void onJsonSuccess(JSONObject json) {
                    callback.onSuccess();
                }

                @Override
                public void onError(String message) {
                    callback.onError(message);
                }
            });
        } catch (JSONException e) {
            // Only a JSON error from object lands here, before any request is sent.
            callback.onError(e.getMessage());
        }
    }

    public static JSONObject object(Object... keyValues) throws JSONException {
        JSONObject json = new JSONObject();
        // Arguments are read two at a time as a String key and its value: object("a", 1, "b", 2)
        // gives {"a":1,"b":2}.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /** The status as {@code <myStatus>}: its name, the old one when renamed, its steps (dial or voicemail). */
    public static JSONObject statusData(Status status, String oldName) throws JSONException {
        JSONArray steps = new JSONArray();
        for (Step step : status.steps) {
            JSONObject details;
            if (step instanceof DialStep) {
                DialStep dial = (DialStep) step;
                // option6 becomes the ring time, option1 or the self-extension flag turns
                // deskAndSoft on, option2 is mobile and option4 is call screening. A {SELFEXT}
                // destination is sent as an empty otherNum array, the inverse of restStep, which
                // reads an empty otherNum back as {SELFEXT}.
                details = object("dial", object("ringTime", dial.option6, "deskAndSoft", yes(dial.option1 || dial.selfExtension),
                        "mobile", yes(dial.option2), "otherNum", dial.destination.equals("{SELFEXT}") ? new JSONArray() : dial.destination,
                        "callScreening", yes(dial.option4)));
            } else if (step instanceof VoicemailStep) {
                // Mode 0 sends greeting unavailable, 1 busy and 2 an empty greeting; restStep maps
                // busy back to b, unavailable to u and anything else to s.
                details = object("vm", object("greeting", new String[]{"unavailable", "busy", ""}[((VoicemailStep) step).getMode()]));
            } else {
                // Steps of any other kind are left out of the request.
                continue;
            }
            // Each step keeps the index from getStep, not its position in the list.
            steps.put(object("index", step.getStep(), "details", details));
        }
        JSONObject data = object("name", status.getName());
        if (oldName != null) {
            data.put("oldName", oldName);
        }
        // Statuses sent from here are always marked inactive; setCurrentStatus picks the one in
        // use.
        return object("myStatus", data.put("active", "no").put("step", steps));
    }

    private static String yes(boolean on) {
        return on ? "yes" : "no";
    }

    private static String name(String statusId) {
        // Reads the map filled by the last successful load; an id not in it gives an empty name.
        Status status = statuses.get(statusId);
        return status == null ? "" : status.getName();
    }

    public static void createStatus(Context context, Status status, Callback callback) {
        try {
            // statusData wraps the status in myStatus and send wraps it again, so the inner object
            // is taken out to avoid nesting it twice.
            send(context, "addMyStatus", callback, "myStatus", statusData(status, null).get("myStatus"));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public static void updateStatus(Context context, Status status, Callback callback) {
        try {
            // The old name comes from the last loaded copy of this status, so a renamed status is
            // still found by its previous name.
            send(context, "setMyStatus", callback, "myStatus", statusData(status, name(status.getId())).get("myStatus"));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public static void deleteStatus(Context context, Status status, Callback callback) {
        // Only the name is sent to remove a status.
        send(context, "removeMyStatus", callback, "myStatus", nameData(status.getName()));
    }

    private static JSONObject nameData(String name) {
        try {
            return object("name", name);
        } catch (JSONException e) {
            // put fails only on a null key or a non-finite number, and neither can occur with the
            // fixed key name.
            throw new IllegalStateException(e);
        }
    }

    public static void createTimeslot(Context context, Timeslot timeslot, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void updateTimeslot(Context context, Timeslot timeslot, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void deleteTimeslot(Context context, Timeslot timeslot, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void savePriorities(Context context, List<Timeslot> timeslots, Callback callback) {
        JSONArray slots = new JSONArray();
        try {
            for (int i = 0; i < timeslots.size(); i++) {
                // The priority is the 1-based list position: the first slot sent gets 1, the third
                // gets 3.
                slots.put(object("id", timeslots.get(i).getId(), "priority", i + 1));
            }
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            // Nothing is sent if any slot fails to convert.
            return;
        }
        send(context, "setTimeSlotPriority", callback, "timeSlot", slots);
    }

    public static void loadSchedules(Context context, SchedulesCallback callback) {
        callback.onError(UNSUPPORTED);
    }

    /** The statuses ({@code <myStatus>}), time slots ({@code <timeSlot>}) and their statuses ({@code <matching>}). */
    public static void loadStatusesAndTimeslots(Context context, final StatusesCallback callback) {
        client(context).requestWithJson("getMyStatusAndTimeSlot", new JSONObject(), new SecureXmlClient.JsonCallback() {
            @Override
            public void onJsonSuccess(JSONObject json) {
                try {
                    JSONArray statusList = new JSONArray();
                    // Every repeated element goes through list, because one child can arrive as an
                    // object and several as an array.
                    JSONArray myStatus = list(json, "myStatus");
                    for (int i = 0; i < myStatus.length(); i++) {
                        JSONObject status = myStatus.getJSONObject(i);
                        // Steps are bucketed by routing type: type 0 gives the normal steps and
                        // type 1 the busy steps. Any other type has no bucket, so getJSONArray
                        // throws and the load ends in onError.
                        JSONObject steps = object("0", new JSONArray(), "1", new JSONArray());
                        JSONArray routing = list(status, "routing");
                        for (int r = 0; r < routing.length(); r++) {
                            JSONArray routingSteps = list(routing.getJSONObject(r), "step");
                            for (int s = 0; s < routingSteps.length(); s++) {
                                steps.getJSONArray(routing.getJSONObject(r).getString("type")).put(restStep(routingSteps.getJSONObject(s)));
                            }
                        }
                        // Shaped as the REST status list: value holds the id, display the name,
                        // steps and busysteps the two buckets.
                        statusList.put(object("value", status.getString("id"), "display", status.getString("name"),
                                "desc", status.optString("description"), "steps", steps.get("0"), "busysteps", steps.get("1")));
                    }
                    HashMap<String, Status> statusMap = TimeSlotRepository.INSTANCE.parseNumberStatuses(statusList);
                    JSONObject matchings = new JSONObject();
                    JSONArray matching = list(json, "matching");
                    for (int i = 0; i < matching.length(); i++) {
                        // Indexed by time-slot id so each slot below finds its status and
                        // priority; a later matching for the same slot replaces an earlier one.
                        matchings.put(matching.getJSONObject(i).getString("timeSlotId"), matching.getJSONObject(i));
                    }
                    JSONArray slotList = new JSONArray();
                    JSONArray timeSlot = list(json, "timeSlot");
                    for (int i = 0; i < timeSlot.length(); i++) {
                        JSONObject slot = timeSlot.getJSONObject(i);
                        JSONArray details = new JSONArray();
                        JSONArray detail = list(slot, "detail");
                        for (int d = 0; d < detail.length(); d++) {
                            details.put(restPeriod(detail.getJSONObject(d)));
                        }
                        JSONObject rest = object("time_slot_id", slot.getString("id"), "slot_name", slot.getString("name"),
                                "slot_desc", slot.optString("description"), "slot_owner_type", slot.getString("owner_type"), "slot_details", details);
                        JSONObject match = matchings.optJSONObject(slot.getString("id"));
                        if (match != null) {
                            // Slots with no matching are still kept, but they get no status or
                            // priority.
                            rest.put("number_status_id", match.getString("statusId")).put("time_slot_priority", match.getString("timeSlotPriority"));
                        }
                        slotList.put(rest);
                    }
                    // The shared map is replaced only after every status and slot converted
                    // without a JSON error, so a failed load keeps the previous names.
                    statuses = statusMap;
                    callback.onLoaded(statusMap, TimeSlotRepository.INSTANCE.parseTimeSlots(slotList, statusMap));
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /** The element's repeated child {@code key} as an array (none, one or more). */
    public static JSONArray list(JSONObject json, String key) {
        Object value = json.opt(key);
        // One child gives a one-element array and none an empty one, so callers can loop zero or
        // more times without checks.
        return value instanceof JSONArray ? (JSONArray) value : value != null ? new JSONArray().put(value) : new JSONArray();
    }

    /** A {@code <step>} as the REST step: dial's parameters destination, desk, mobile, -, screening, -, ring time, -, self extension. */
    public static JSONObject restStep(JSONObject step) throws JSONException {
        JSONObject details = step.getJSONObject("details");
        JSONObject dial = details.optJSONObject("dial");
        if (dial == null) {
            String greeting = details.getJSONObject("vm").optString("greeting");
            // The voicemail parameter is a comma and a letter, case ignored: busy gives ",b",
            // unavailable ",u", and anything else, empty included, ",s".
            return object("step", step.getString("index"), "step_type", "voicemail",
                    "parameter", "," + (greeting.equalsIgnoreCase("busy") ? "b" : greeting.equalsIgnoreCase("unavailable") ? "u" : "s"));
        }
        JSONArray others = list(dial, "otherNum");
        // Only the first otherNum is used; with none, the destination becomes {SELFEXT}.
        String destination = others.length() > 0 ? others.getString(0) : "{SELFEXT}";
        boolean desk = dial.optString("deskAndSoft").equalsIgnoreCase("yes");
        // For example, otherNum 200, deskAndSoft yes, mobile no, callScreening yes and ringTime 20
        // give 200,1,0,,1,,20,,{SELFEXT},,,0.
        return object("step", step.getString("index"), "step_type", "dial", "parameter", destination + "," + (desk ? 1 : 0) + ","
                + (dial.optString("mobile").equalsIgnoreCase("yes") ? 1 : 0) + ",," + (dial.optString("callScreening").equalsIgnoreCase("yes") ? 1 : 0)
                + ",," + dial.optString("ringTime") + ",," + (desk ? "{SELFEXT}" : "") + ",,,0");
    }

    /** A {@code <detail>} (once, daily, weekly, monthly by day or by appearance, yearly) as the REST period. */
    public static JSONObject restPeriod(JSONObject detail) throws JSONException {
        // Every REST field starts empty, so a detail lacking a kind still has all its keys.
        JSONObject rest = object("detail_name", detail.optString("name"), "detail_desc", detail.optString("description"),
                "time", "", "week", "", "month", "", "day", "", "once_start", "", "once_end", "");
        String[] kinds = {"once", "daily", "weekly", "monthly", "yearly"};
        // Each kind present overwrites the shared fields, so when a detail has more than one, the
        // last in this order wins.
        for (String kind : kinds) {
            JSONObject period = detail.optJSONObject(kind);
            if (period == null) {
                continue;
            }
            rest.put("time", period.optString("time")).put("once_start", period.optString("once_start")).put("once_end", period.optString("once_end"));
            rest.put("month", period.optString("month"));
            // For weekly the day goes to week; for every other kind it goes to day.
            rest.put(kind.equals("weekly") ? "week" : "day", period.optString("day"));
            if (period.has("daysbyappearence")) {
                // A detail carrying daysbyappearence puts that value in week, over any value
                // written just before.
                rest.put("week", period.optString("daysbyappearence"));
            }
        }
        return rest;
    }

    public static void updateStatusTimes(Context context, String statusId, int year, int month, int date, int hour, int minute, int endYear, int endMonth, int endDate, int endHour, int endMinute, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    /** An override without a status: the schedule is followed again. */
    public static void removeOverride(Context context, Callback callback) {
        try {
            // With every field blank and expire_option 0, the override names no status.
            send(context, "setOverride", callback, "schedule", object("id", "", "status_name", "", "valid_to", "", "valid_from", "", "expire_option", 0, "duration", ""));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public static void setCallForwarding(Context context, String number, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void setCurrentStatus(Context context, String statusId, Callback callback) {
        // The status is chosen by the name taken from the last load; an id not loaded sends an
        // empty name.
        send(context, "useMyStatus", callback, "myStatus", nameData(name(statusId)));
    }
}
