/*
 * Each call turns a Timeslot or ids into a map of string parameters and hands it, with a request
 * type and a path id, to StatusApi.send, which reports through the given callback. toParams sends
 * name, description, an optional status id and all periods as a JSON array encoded as one string.
 * detailJson builds each period's detail so that it always has six keys, empty when a type does
 * not use them. savePriorities sends every slot's priority in one request without a path id.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** REST calls that change the time slots of the number. */
public final class TimeslotApi {

    public static void createTimeslot(Context context, String numberId, Timeslot timeslot, RequestScheduler.Callback callback) {
        // A new slot is addressed by its number id; update and delete use the slot's own id.
        StatusApi.send(context, ApiRequest.RequestType.TimeSlotCreate, toParams(timeslot), StatusApi.idParam("number_id", numberId), callback);
    }

    public static void updateTimeslot(Context context, Timeslot timeslot, RequestScheduler.Callback callback) {
        StatusApi.send(context, ApiRequest.RequestType.TimeSlotUpdate, toParams(timeslot), StatusApi.idParam("id", timeslot.getId()), callback);
    }

    public static void deleteTimeslot(Context context, String timeslotId, RequestScheduler.Callback callback) {
        // Deleting sends no body parameters.
        StatusApi.send(context, ApiRequest.RequestType.TimeSlotDelete, null, StatusApi.idParam("id", timeslotId), callback);
    }

    /** Sets the status that the slot turns on. */
    public static void assignStatus(Context context, String timeslotId, String statusId, RequestScheduler.Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("number_status_id", statusId);
        StatusApi.send(context, ApiRequest.RequestType.TimeSlotStatusUpdate, params, StatusApi.idParam("id", timeslotId), callback);
    }

    /** Saves the priority of each slot (its place in the list). */
    public static void savePriorities(Context context, List<Timeslot> timeslots, RequestScheduler.Callback callback) {
        JSONArray priorities = new JSONArray();
        try {
            for (Timeslot timeslot : timeslots) {
                // The priority goes as a string, for example priority 2 as "2".
                priorities.put(new JSONObject().put("time_slot_id", timeslot.getId()).put("time_slot_priority", "" + timeslot.getPriority()));
            }
        } catch (JSONException e) {
            // On a JSON error the loop stops and the array built so far is still sent.
            Logger.log(e.toString());
        }
        Map<String, String> params = new HashMap<>();
        params.put("priorities", priorities.toString());
        StatusApi.send(context, ApiRequest.RequestType.TimeSlotPriorityUpdate, params, null, callback);
    }

    public static Map<String, String> toParams(Timeslot timeslot) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_name", timeslot.getName());
        params.put("slot_desc", timeslot.getDescription());
        // A slot with no status leaves number_status_id out of the request entirely.
        if (timeslot.getStatus() != null) {
            params.put("number_status_id", timeslot.getStatus().getId());
        }
        JSONArray details = new JSONArray();
        try {
            for (Period period : timeslot.getPeriods()) {
                details.put(detailJson(period));
            }
        } catch (JSONException e) {
            Logger.log(e.toString());
        }
        params.put("slot_details", details.toString());
        return params;
    }

    /** The period as a slot detail, as TimeSlotRepository.parseTimeSlotDetail reads it back. */
    public static JSONObject detailJson(Period period) throws JSONException {
        // Appearance slots start from their weekly JSON; every other period starts from its own
        // detail JSON.
        JSONObject json = period instanceof MonthlyAppearanceSlot
                ? ((MonthlyAppearanceSlot) period).toWeeklyJson() : period.createDetailJson();
        if (period instanceof OneTimeSlot) {
            // Each once value is the date as yyyy-MM-dd, a space, the hours and minutes of the
            // time of day, then ":00" seconds.
            java.text.DateFormat date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
            json.put("once_start", date.format(((OneTimeSlot) period).startDate) + " " + Period.hoursAndMinutes(period.getStartTime()) + ":00");
            json.put("once_end", date.format(((OneTimeSlot) period).endDate) + " " + Period.hoursAndMinutes(period.getEndTime()) + ":00");
        } else {
            json.put("time", period.getTimeString());
        }
        // An existing week entry from the base JSON is kept and not overwritten.
        if (period instanceof WeeklySlot && !json.has("week")) {
            json.put("week", ((WeeklySlot) period).getWeekdaysString());
        }
        if (period instanceof MonthlyDaySlot) {
            // For example, days 1 to 15 give "1-15".
            json.put("day", ((MonthlyDaySlot) period).dayStart + "-" + ((MonthlyDaySlot) period).dayEnd);
        }
        if (period instanceof YearlySlot) {
            json.put("month", ((YearlySlot) period).monthStart + "-" + ((YearlySlot) period).monthEnd);
        }
        // Any key still missing is set to an empty string, so every detail carries all six keys.
        for (String key : new String[]{"time", "week", "month", "day", "once_start", "once_end"}) {
            if (!json.has(key)) {
                json.put(key, "");
            }
        }
        return json;
    }
}
