/*
 * Static calls that each send one StatusApi request, chosen by an ApiRequest type. Calls that need
 * data back use sendForJson with a JSON listener, which parses the response and hands the result
 * to the caller's interface. The others use send and pass the caller's RequestScheduler callback
 * straight through. For the JSON calls, errors reach the caller through an adapter whose onSuccess
 * is empty, so results come only through the listener and failures only through onError.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** REST calls on the number's schedule: today's entries, the override, call forwarding and the current status. */
public final class ScheduleApi {

    /** Loads the schedule entries between two times (epoch seconds); times come back in millis. */
    public static void loadSchedules(long fromSeconds, long toSeconds, Context context, final ScheduleCallback callback) {
        // Both bounds go out as decimal strings, e.g. 3600 becomes "3600".
        Map<String, String> params = new HashMap<>();
        params.put("from", "" + fromSeconds);
        params.put("to", "" + toSeconds);
        StatusApi.sendForJson(context, ApiRequest.RequestType.ScheduleGet, params, null, new StatusApi.JsonListener() {
            @Override
            public void onJson(JSONObject response) throws org.json.JSONException {
                // getJSONArray throws a JSONException when "schedules" is missing; an empty array
                // gives an empty list.
                JSONArray list = response.getJSONArray("schedules");
                ArrayList<ScheduleEntry> entries = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    TimeSlotRepository steps = TimeSlotRepository.INSTANCE;
                    // A missing steps or busysteps array is parsed as an empty one, and the third
                    // Status argument is always empty.
                    Status status = new Status(json.optString("number_status_id"), json.optString("number_status_name"), "",
                            steps.parseSteps(json.optJSONArray("steps") == null ? new JSONArray() : json.getJSONArray("steps")),
                            steps.parseSteps(json.optJSONArray("busysteps") == null ? new JSONArray() : json.getJSONArray("busysteps")));
                    Timeslot timeslot = new Timeslot(json.optString("time_slot_id"), json.optString("slot_name"));
                    // start and end are required, since getLong throws without them, and are
                    // turned from seconds into millis, e.g. 3600 becomes 3600000.
                    ScheduleEntry entry = new ScheduleEntry(json.optString("note"), status, timeslot,
                            json.getLong("start") * 1000, json.getLong("end") * 1000);
                    // optInt gives 0 when the entry has no id.
                    entry.setId(json.optInt("id"));
                    entries.add(entry);
                }
                // The mode defaults to 99 when the response has none.
                callback.onSchedulesLoaded(entries, response.optInt("mode", 99));
            }
        }, new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onLoadError(forbidden, message);
            }
        });
    }

    /** Makes the schedule entry the one in force. */
    public static void activateSchedule(Context context, String scheduleId, RequestScheduler.Callback callback) {
        // No request params are sent; the schedule id goes only through StatusApi.idParam under
        // "id".
        StatusApi.send(context, ApiRequest.RequestType.ScheduleActivate, null, StatusApi.idParam("id", scheduleId), callback);
    }

    public static void deleteOverride(Context context, String id, RequestScheduler.Callback callback) {
        StatusApi.send(context, ApiRequest.RequestType.OverrideDelete, null, StatusApi.idParam("id", id), callback);
    }

    /** Loads where the extension's calls are forwarded. */
    public static void fetchCallForward(Context context, String extension, final ScheduleIdResult callback) {
        StatusApi.sendForJson(context, ApiRequest.RequestType.CallForwardGet, null, StatusApi.idParam("extension", extension), new StatusApi.JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                // optString gives "" rather than null when "callforward" is missing.
                callback.onScheduleId(response.optString("callforward"));
            }
        }, errorsTo(callback));
    }

    /** Loads the id of the user's number. */
    public static void fetchNumberId(Context context, final NumberIdListener callback) {
        StatusApi.sendForJson(context, ApiRequest.RequestType.NumberIdGet, null, null, new StatusApi.JsonListener() {
            @Override
            public void onJson(JSONObject response) throws org.json.JSONException {
                // The id is parsed from the "userNumber" object, which must be present or
                // getJSONObject throws.
                callback.onNumberId(TimeSlotRepository.INSTANCE.parseId(response.getJSONObject("userNumber")));
            }
        }, new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onError(forbidden, message);
            }
        });
    }

    public static void setCallForwardNumber(Context context, String numberId, String number, RequestScheduler.Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The forward number travels as a request param, while the number id goes through idParam.
        params.put("callforward", number);
        StatusApi.send(context, ApiRequest.RequestType.CallForwardNumberSet, params, StatusApi.idParam("number_id", numberId), callback);
    }

    /** Puts the number on the status, whatever the schedule says. */
    public static void setCurrentStatus(Context context, String statusId, RequestScheduler.Callback callback) {
        StatusApi.send(context, ApiRequest.RequestType.CurrentStatusSet, null, StatusApi.idParam("id", statusId), callback);
    }

    /** Lets the schedule choose the status again. */
    public static void clearCurrentStatus(Context context, RequestScheduler.Callback callback) {
        // Sends neither params nor an id; the request type alone carries the request.
        StatusApi.send(context, ApiRequest.RequestType.CurrentStatusClear, null, null, callback);
    }

    /**
     * Errors pass through with their forbidden flag and message; success is ignored because
     * fetchCallForward delivers its result from the JSON listener.
     */
    public static RequestScheduler.Callback errorsTo(final ScheduleIdResult callback) {
        return new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onError(forbidden, message);
            }
        };
    }
}
