/*
 * Fetches and parses the account's number statuses and time slots. refreshStatus queues one
 * request. On success, StatusSuccessListener calls parseNumberStatuses, then parseTimeSlots, which
 * needs the status map, then parseId, and delivers all three through ResultCallback. Statuses get
 * their step lists from parseSteps, and each slot detail becomes a Period subtype through
 * parseTimeSlotDetail. Both map parsers return LinkedHashMaps sorted by value but typed as
 * HashMap.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class TimeSlotRepository {

    /**
     * Stateless singleton; StatusSuccessListener and other callers share this instance.
     */
    public static final TimeSlotRepository INSTANCE = new TimeSlotRepository();

    public final void refreshStatus(Context context, TimeSlotRepository.ResultCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The same client both queues the request and goes to the error listener.
        AddressUtils client = AddressUtils.getInstance(context);
        ApiRequest.RequestType requestType = ApiRequest.RequestType.GetStatusAndTimeSlot;
        Intrinsics.checkNotNull(client);
        // Both listeners get the same callback, which may be null; each listener then skips
        // notifying.
        StatusSuccessListener successListener = new StatusSuccessListener(requestType, callback);
        StatusErrorListener errorListener = new StatusErrorListener(context, client, requestType, callback);
        client.addRequest(new ApiRequest(client, requestType, null, null, successListener, errorListener));
    }

    public final String parseId(JSONObject data) throws JSONException {
        // getString throws JSONException when "id" is missing and returns a numeric id as its
        // string form.
        String id = data.getString("id");
        Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
        return id;
    }

    public final HashMap<String, Status> parseNumberStatuses(JSONArray numberStatusList) throws JSONException {
        Map<String, Status> statuses = new HashMap<>();
        int length = numberStatusList.length();

        // Null entries are skipped, and a later entry with the same value overwrites an earlier
        // one.
        for (int i = 0; i < length; ++i) {
            if (!numberStatusList.isNull(i)) {
                JSONObject statusJson = numberStatusList.getJSONObject(i);
                // Every field is required: a missing key throws JSONException and aborts the whole
                // parse.
                String value = statusJson.getString("value");
                String display = statusJson.getString("display");
                String desc = statusJson.getString("desc");
                JSONArray stepsJson = statusJson.getJSONArray("steps");
                Intrinsics.checkNotNullExpressionValue(stepsJson, "getJSONArray(...)");
                ArrayList<Step> steps = this.parseSteps(stepsJson);
                JSONArray busyStepsJson = statusJson.getJSONArray("busysteps");
                Intrinsics.checkNotNullExpressionValue(busyStepsJson, "getJSONArray(...)");
                ArrayList<Step> busySteps = this.parseSteps(busyStepsJson);
                Intrinsics.checkNotNull(value);
                statuses.put(value, new Status(value, display, desc, steps, busySteps));
            }
        }

        // Copies the entries into a list, sorts them by Status, then reinserts them into a
        // LinkedHashMap so that iteration follows that order, which a plain HashMap would lose.
        LinkedList<Map.Entry<String, Status>> entries = new LinkedList<>(statuses.entrySet());
        CollectionsKt.sortWith(entries, NumberStatusComparator.INSTANCE);

        LinkedHashMap<String, Status> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Status> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }

        // The static type is HashMap, but callers receive the sorted LinkedHashMap.
        return sorted;
    }

    public final ArrayList<Step> parseSteps(JSONArray stepList) throws JSONException {
        ArrayList<Step> steps = new ArrayList<>();
        int length = stepList.length();

        for (int i = 0; i < length; ++i) {
            if (!stepList.isNull(i)) {
                JSONObject stepJson = stepList.getJSONObject(i);
                // step arrives as text; a non-numeric value throws NumberFormatException.
                int step = Integer.parseInt(stepJson.getString("step"));
                String parameter = stepJson.getString("parameter");
                Intrinsics.checkNotNullExpressionValue(parameter, "getString(...)");
                // parameter is a comma-separated list read by position: "a,1,0" yields
                // ["a","1","0"], and empty fields are kept.
                List parameters = StringsKt.split(parameter, new String[]{","}, false, 0);
                // Step types other than the three handled below are skipped silently.
                String stepType = stepJson.getString("step_type");
                if (stepType != null) {
                    int mode;
                    // The hash picks a candidate branch, and each case confirms with equals
                    // because different strings can share a hash.
                    switch (stepType.hashCode()) {
                    case -1224574323:
                        if (stepType.equals("hangup")) {
                            steps.add(new HangupStep(step));
                        }
                        break;
                    case -1018298903:
                        if (stepType.equals("voicemail")) {
                            // Mode stays 2 unless the second parameter equals the first or second
                            // VoicemailStep.MODES entry; fewer than two parameters throws
                            // IndexOutOfBoundsException.
                            mode = 2;
                            String[] modes = VoicemailStep.MODES;
                            if (Intrinsics.areEqual(parameters.get(1), modes[0])) {
                                mode = 0;
                            } else if (Intrinsics.areEqual(parameters.get(1), modes[1])) {
                                mode = 1;
                            }

                            steps.add(new VoicemailStep(step, mode));
                        }
                        break;
                    case 3083120:
                        if (stepType.equals("dial")) {
                            // Reads positions 0, 1, 2, 4, 6 and 8 only, so a dial parameter needs
                            // at least nine fields or get throws. The boolean flags are true only
                            // for the exact text "1".
                            String destination = (String) parameters.get(0);
                            boolean option1 = Intrinsics.areEqual(parameters.get(1), "1");
                            boolean option2 = Intrinsics.areEqual(parameters.get(2), "1");
                            boolean option4 = Intrinsics.areEqual(parameters.get(4), "1");
                            // True only when position 8 is the literal text "{SELFEXT}".
                            boolean selfExtension = Intrinsics.areEqual(parameters.get(8), "{SELFEXT}");
                            String option6 = (String) parameters.get(6);
                            // The twelfth parameter is optional.
                            boolean option11;
                            if (parameters.size() > 11) {
                                option11 = Intrinsics.areEqual(parameters.get(11), "1");
                            } else {
                                option11 = false;
                            }
                            // The constructor order differs from the read order: option1 is passed
                            // last.
                            steps.add(new DialStep(step, destination, option2, option4, selfExtension, option11, option6, option1));
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        return steps;
    }

    public final Period parseTimeSlotDetail(JSONObject detailData) throws JSONException {
        // Any exception, including a ParseException from the date format, is rethrown unchecked.
        try {
            // Each of these keys must be present, though its value may be blank; a missing key
            // throws.
            String name = detailData.getString("detail_name");
            String description = detailData.getString("detail_desc");
            String time = detailData.getString("time");
            String week = detailData.getString("week");
            String month = detailData.getString("month");
            String day = detailData.getString("day");
            // Dates parse to local midnight in the device's default time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String onceStart = detailData.getString("once_start");
            String onceEnd = detailData.getString("once_end");
            SparseBooleanArray weekdays = new SparseBooleanArray(0);

            // "time" has the form "HH:mm-HH:mm".
            long startTime;
            long endTime;
            if (time != null && !StringsKt.isBlank(time)) {
                Intrinsics.checkNotNull(time);
                // For "08:30-17:45" this gives 8, 30, 17 and 45, which AppUtils.toMillis turns
                // into start and end times.
                int startHour = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(time, new String[]{"-"}, false, 0).get(0), new String[]{":"}, false, 0).get(0));
                int startMinute = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(time, new String[]{"-"}, false, 0).get(0), new String[]{":"}, false, 0).get(1));
                int endHour = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(time, new String[]{"-"}, false, 0).get(1), new String[]{":"}, false, 0).get(0));
                int endMinute = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(time, new String[]{"-"}, false, 0).get(1), new String[]{":"}, false, 0).get(1));
                startTime = AppUtils.toMillis(startHour, startMinute);
                endTime = AppUtils.toMillis(endHour, endMinute);
            } else {
                // -1 means no time, and it rules out every recurring slot type below.
                startTime = -1L;
                endTime = -1L;
            }

            // "week" lists weekday digits, optionally followed by ":" and the appearance within the month.
            int appearanceIndex;
            if (week != null && !StringsKt.isBlank(week)) {
                // Replaces the empty array, so a non-blank week always stores seven keys.
                weekdays = new SparseBooleanArray(7);
                Intrinsics.checkNotNull(week);
                if (StringsKt.contains(week, ":", false)) {
                    Intrinsics.checkNotNull(week);
                    // The suffix is one-based in the JSON: "135:2" gives appearanceIndex 1 and
                    // leaves week as "135".
                    appearanceIndex = Integer.parseInt((String) StringsKt.split(week, new String[]{":"}, false, 0).get(1)) - 1;
                    Intrinsics.checkNotNull(week);
                    week = (String) StringsKt.split(week, new String[]{":"}, false, 0).get(0);
                } else {
                    appearanceIndex = -1;
                }

                for (int weekday = 0; weekday < 7; ++weekday) {
                    Intrinsics.checkNotNull(week);
                    // A weekday is marked by whether its digit appears anywhere in the string, so
                    // "135" sets 1, 3 and 5 to true and the other four to false.
                    weekdays.put(weekday, StringsKt.contains(week, "" + weekday, false));
                }
            } else {
                appearanceIndex = -1;
            }

            int dayStart;
            int dayEnd;
            if (day != null && !StringsKt.isBlank(day)) {
                Intrinsics.checkNotNull(day);
                // day and month are "start-end" ranges: "1-15" gives 1 and 15, and a value without
                // "-" throws IndexOutOfBoundsException.
                dayStart = Integer.parseInt((String) StringsKt.split(day, new String[]{"-"}, false, 0).get(0));
                dayEnd = Integer.parseInt((String) StringsKt.split(day, new String[]{"-"}, false, 0).get(1));
            } else {
                dayEnd = -1;
                dayStart = -1;
            }

            int monthStart;
            int monthEnd;
            if (month != null && !StringsKt.isBlank(month)) {
                Intrinsics.checkNotNull(month);
                monthStart = Integer.parseInt((String) StringsKt.split(month, new String[]{"-"}, false, 0).get(0));
                monthEnd = Integer.parseInt((String) StringsKt.split(month, new String[]{"-"}, false, 0).get(1));
            } else {
                monthEnd = -1;
                monthStart = -1;
            }

            // One-time range given as "yyyy-MM-dd HH:mm:ss"; an all-zero value means unset.
            long onceStartTime;
            long onceEndDate;
            long onceEndTime;
            long onceStartDate;
            // The labeled block lets a fully parsed range skip the fallback that sets all four
            // once values to -1.
            onceRange: {
                if (onceStart != null && !StringsKt.isBlank(onceStart)) {
                    Intrinsics.checkNotNull(onceStart);
                    if (!StringsKt.contains(onceStart, "0000-00-00 00:00:00", false)
                            && onceEnd != null && !StringsKt.isBlank(onceEnd)) {
                        Intrinsics.checkNotNull(onceEnd);
                        if (!StringsKt.contains(onceEnd, "0000-00-00 00:00:00", false)) {
                            int startHour = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(onceStart, new String[]{" "}, false, 0).get(1), new String[]{":"}, false, 0).get(0));
                            int startMinute = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(onceStart, new String[]{" "}, false, 0).get(1), new String[]{":"}, false, 0).get(1));
                            int endHour = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(onceEnd, new String[]{" "}, false, 0).get(1), new String[]{":"}, false, 0).get(0));
                            int endMinute = Integer.parseInt((String) StringsKt.split((CharSequence) StringsKt.split(onceEnd, new String[]{" "}, false, 0).get(1), new String[]{":"}, false, 0).get(1));
                            // The date part is stored as local midnight and the time part
                            // separately through AppUtils.toMillis.
                            onceStartDate = dateFormat.parse((String) StringsKt.split(onceStart, new String[]{" "}, false, 0).get(0)).getTime();
                            onceStartTime = AppUtils.toMillis(startHour, startMinute);
                            onceEndDate = dateFormat.parse((String) StringsKt.split(onceEnd, new String[]{" "}, false, 0).get(0)).getTime();
                            onceEndTime = AppUtils.toMillis(endHour, endMinute);
                            break onceRange;
                        }
                    }
                }
                onceEndTime = -1L;
                onceStartDate = -1L;
                onceEndDate = -1L;
                onceStartTime = -1L;
            }

            // Precedence: a one-time range wins, then yearly (time, day and month ranges), monthly
            // by day, monthly by appearance, weekly, and plain daily. Without a time range, the
            // result is a DailySlot named "error".
            boolean isOnce = onceStartTime != -1L && onceEndTime != -1L && onceStartDate != -1L && onceEndDate != -1L;
            boolean hasTime = startTime != -1L && endTime != -1L;
            // size() counts stored keys, not true values, so any non-blank week makes this true,
            // even when no digit matched.
            boolean isWeekly = hasTime && weekdays.size() != 0;
            boolean isMonthlyByAppearance = isWeekly && appearanceIndex != -1;
            boolean isMonthlyByDay = hasTime && dayStart != -1 && dayEnd != -1;
            boolean isYearly = isMonthlyByDay && monthStart != -1 && monthEnd != -1;

            return isOnce ? new OneTimeSlot(name, description, onceStartTime, onceEndTime, onceStartDate, onceEndDate)
                    : isYearly ? new YearlySlot(name, description, startTime, endTime, dayStart, dayEnd, monthStart, monthEnd)
                    : isMonthlyByDay ? new MonthlyDaySlot(name, description, startTime, endTime, dayStart, dayEnd)
                    : isMonthlyByAppearance ? new MonthlyAppearanceSlot(name, description, startTime, endTime, weekdays, appearanceIndex)
                    : isWeekly ? new WeeklySlot(name, description, startTime, endTime, weekdays)
                    : hasTime ? new DailySlot(name, description, startTime, endTime) : new DailySlot("error", "error", 0, 0, 0, 0);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final HashMap<String, Timeslot> parseTimeSlots(JSONArray timeSlotList, HashMap<String, Status> numberStatuses) throws JSONException {
        HashMap<String, Timeslot> slots = new HashMap<>();
        // Visits indices 0 through lastIndex inclusive; an empty array skips the loop and yields
        // an empty map.
        int lastIndex = timeSlotList.length() - 1;
        if (lastIndex >= 0) {
            int index = 0;

            while (true) {
                // Unlike the status parser, this does not skip null entries; getJSONObject throws
                // on them.
                JSONObject timeSlot = timeSlotList.getJSONObject(index);
                String id = timeSlot.getString("time_slot_id");
                String slotName = timeSlot.getString("slot_name");
                String slotDesc = timeSlot.getString("slot_desc");
                // Owner type 0 marks a user-owned slot; any other number means it is not
                // user-owned.
                boolean isUserOwned = timeSlot.getInt("slot_owner_type") == 0;

                JSONArray timeSlotDetails = timeSlot.getJSONArray("slot_details");
                ArrayList<Period> details = new ArrayList<>();
                // Inclusive range 0..length-1; an empty detail array gives 0..-1, which yields no
                // elements.
                Iterator iterator = new IntRange(0, timeSlotDetails.length() - 1).iterator();

                while (iterator.hasNext()) {
                    int detailIndex = ((IntIterator) iterator).nextInt();
                    TimeSlotRepository repository = INSTANCE;
                    JSONObject detailJson = timeSlotDetails.getJSONObject(detailIndex);
                    Intrinsics.checkNotNullExpressionValue(detailJson, "getJSONObject(...)");
                    details.add(repository.parseTimeSlotDetail(detailJson));
                }

                // The fourth argument is an empty string for every parsed slot.
                Timeslot slot = new Timeslot(id, slotName, slotDesc, "", isUserOwned, details);
                // Status and priority are set only when both keys exist; an unknown status id
                // passes null to setStatus, because HashMap.get returns null.
                if (timeSlot.has("number_status_id") && timeSlot.has("time_slot_priority")) {
                    String numberStatusId = timeSlot.getString("number_status_id");
                    int priority = Integer.parseInt(timeSlot.getString("time_slot_priority"));
                    slot.setStatus(numberStatuses.get(numberStatusId));
                    slot.setPriority(priority);
                }

                // When time_slot_id values repeat, the last slot wins.
                slots.put(id, slot);
                if (index == lastIndex) {
                    break;
                }

                ++index;
            }
        }

        // Same sort-then-reinsert approach as parseNumberStatuses, ordered by Timeslot.
        LinkedList<Map.Entry<String, Timeslot>> entries = new LinkedList<>(slots.entrySet());
        CollectionsKt.sortWith(entries, TimeSlotComparator.INSTANCE);

        LinkedHashMap<String, Timeslot> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Timeslot> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }

        return sorted;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * refreshStatus reports through this interface. onLoaded receives the two sorted maps and the
     * id read from userNumber. onFailure receives the forbidden flag and a message.
     */
    public interface ResultCallback {
        void onLoaded(HashMap<String, Status> numberStatuses, HashMap<String, Timeslot> timeSlots, String userNumber);

        void onFailure(boolean isForbidden, String message);
    }
}
