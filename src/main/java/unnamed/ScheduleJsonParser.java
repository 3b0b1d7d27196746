/*
 * Parses the schedule data returned by the "getMyStatusAndTimeSlot" request into statuses
 * (Location2 with forward and final routing steps) and time slots (Recurrence holding TimePeriod2
 * entries). loadStatusAndTimeSlots drives the flow: it parses the "myStatus" array first, then the
 * optional "matching" section, which looks statuses up by id, then the "timeSlot" array, which
 * takes each slot's status and priority from that matching. Many fields may arrive either as an
 * array or as a single object, so most parsers branch on both shapes. The static methods share no
 * state, and results reach the caller only through StatusTimeSlotCallback.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleJsonParser extends NetworkSettings {

    /**
     * Loads status and time slots; the result is passed to the callback.
     */
    public static void loadStatusAndTimeSlots(Context context, final StatusTimeSlotCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // The request body is an empty JSON object, and the result is delivered through one of the
        // two callback methods below rather than as a return value.
        SecureXmlClient client = createClient(context);
        client.requestWithJson("getMyStatusAndTimeSlot", jsonObject, new SecureXmlClient.JsonCallback() {
            @Override
            public void onError(String errorMessage) {
                // Failures reported by the client go straight to the caller's onError with the
                // same message.
                Logger.log("failure = " + errorMessage);
                callback.onError(errorMessage);
            }

            @Override
            public void onJsonSuccess(JSONObject json) {
                Logger.log("success = " + json.toString());
                try {
                    // Both arrays are required: getJsonArray throws JSONException when either key
                    // is absent or holds neither an array nor an object, and the catch below turns
                    // that into onError.
                    JSONArray statusJsonArray = getArrayField(json, "myStatus");
                    JSONArray timeSlotJsonArray = getArrayField(json, "timeSlot");

                    // Statuses must be parsed before the matching section, because
                    // StatusTimeSlot.parseMap resolves each statusId against this map.
                    Map<String, Location2> statuses = parseStatusMap(statusJsonArray);

                    // Without a "matching" key this stays empty, so no time slot gets a status or
                    // priority assigned.
                    Map<String, StatusTimeSlot> statusTimeSlotMap = new HashMap<>();
                    if (json.has("matching"))
                        statusTimeSlotMap = StatusTimeSlot.parseMap(json.get("matching"), statuses);

                    // Time slots come last so that each one can copy its status and priority from
                    // the matching map built above.
                    Map<String, Recurrence> timeSlots = parseTimeSlotMap(timeSlotJsonArray, statusTimeSlotMap);
                    callback.onStatusTimeSlotsLoaded(statuses, timeSlots);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    // JSON array or not
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) throws JSONException {
        // org.json's get throws JSONException when the key is missing, so both absence and a wrong
        // type end in JSONException.
        Object json = jsonObject.get(key);
        if (json instanceof JSONArray) {
            // It is an array
            return (JSONArray) json;
        } else if (json instanceof JSONObject) {
            // Only one element, simulate it as an array for processing
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            return jsonArray;
        } else {
            // Strings, numbers, booleans and JSON null all end up here.
            throw new JSONException("Unknown object");
        }
    }

    /**
     * Reads "daysbyappearence" as "<day digits>:<appearance index>" and "time" as "HH:mm-HH:mm".
     * For example, "15:2" with "09:30-17:00" marks days 1 and 5, sets appearance index 2, and
     * converts start 9:30 and end 17:00 through AppUtils.toMillis. Malformed strings throw
     * NumberFormatException or ArrayIndexOutOfBoundsException rather than JSONException.
     */
    public static TimePeriod2 parseWeekdaysPeriod(String name, String description, JSONObject jsonObject) throws JSONException {
        String daysbyappearence = jsonObject.getString("daysbyappearence");
        String time = jsonObject.getString("time");

        String days = daysbyappearence.split(":")[0];
        // A day index from 0 to 6 is set when its digit appears anywhere in the day part, so order
        // and repetition do not matter.
        SparseBooleanArray daysOfTheWeek = new SparseBooleanArray(7);
        for (int i = 0; i < 7; i++)
            daysOfTheWeek.put(i, days.contains(i + ""));

        int appearanceIndex = Integer.parseInt(daysbyappearence.split(":")[1]);

        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);

        long startTime = AppUtils.toMillis(startHour, startMinute);
        long endTime = AppUtils.toMillis(endHour, endMinute);

        return new MonthlyAppearanceSlot(name, description, startTime, endTime, daysOfTheWeek, appearanceIndex);
    }

    /**
     * Expects "day" as "<ordinal>-<weekday>", the form MonthlyByDatePeriod.getDayString writes, so
     * "2-3" gives ordinal 2 and weekday 3. The time range is split exactly as in
     * parseWeekdaysPeriod.
     */
    public static TimePeriod2 parseMonthlyByDatePeriod(String name, String description, JSONObject jsonObject) throws JSONException {
        String day = jsonObject.getString("day");
        String time = jsonObject.getString("time");

        int ordinal = Integer.parseInt(day.split("-")[0]);
        int weekday = Integer.parseInt(day.split("-")[1]);

        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);

        long startTime = AppUtils.toMillis(startHour, startMinute);
        long endTime = AppUtils.toMillis(endHour, endMinute);

        return new MonthlyByDatePeriod(name, description, startTime, endTime, ordinal, weekday);
    }

    /**
     * Daily periods carry only a "time" range, and any other field in the object is ignored.
     */
    public static SingleTimePeriod parseDailyPeriod(String name, String description, JSONObject jsonObject) throws JSONException {
        String time = jsonObject.getString("time");

        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);

        long startTime = AppUtils.toMillis(startHour, startMinute);
        long endTime = AppUtils.toMillis(endHour, endMinute);

        return new SingleTimePeriod(name, description, startTime, endTime);
    }

    /**
     * Appends to the caller's list rather than returning a new one. A value that is neither an
     * array nor a JSONObject fails the cast with ClassCastException.
     */
    public static void parseTimePeriods(Object json, List<TimePeriod2> timePeriodList) throws JSONException, ParseException {
        if (json instanceof JSONArray) {
            // It is an array
            JSONArray jsonArray = (JSONArray) json;
            for (int i = 0; i < jsonArray.length(); i++)
                timePeriodList.add(parseTimePeriod(jsonArray.getJSONObject(i)));
        } else {
            // Only one element
            timePeriodList.add(parseTimePeriod((JSONObject) json));
        }
    }

    /**
     * Mode 1 selects the by-date form. Every other mode value, including 0, falls through to the
     * weekday-appearance parser, which then requires "daysbyappearence".
     */
    public static TimePeriod2 parseMonthlyPeriod(String name, String description, JSONObject jsonObject) throws JSONException {
        int mode = jsonObject.getInt("mode");
        if (mode == 1)
            return parseMonthlyByDatePeriod(name, description, jsonObject);
        else
            return parseWeekdaysPeriod(name, description, jsonObject);
    }

    /**
     * Both "once_start" and "once_end" are "yyyy-MM-dd HH:mm" strings split at the space. The date
     * half becomes epoch milliseconds at the start of that day in the default time zone, while the
     * time half is converted separately by AppUtils.toMillis, so OnceTimePeriod receives date and
     * time as separate values. A date the formatter cannot read throws ParseException.
     */
    public static OnceTimePeriod parseOncePeriod(String name, String description, JSONObject jsonObject) throws JSONException, ParseException {
        // Parses the date parts into milliseconds
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        String onceStart = jsonObject.getString("once_start");
        String onceEnd = jsonObject.getString("once_end");

        int startHour = Integer.parseInt(onceStart.split(" ")[1].split(":")[0]);
        int startMinute = Integer.parseInt(onceStart.split(" ")[1].split(":")[1]);

        int endHour = Integer.parseInt(onceEnd.split(" ")[1].split(":")[0]);
        int endMinute = Integer.parseInt(onceEnd.split(" ")[1].split(":")[1]);

        long startDate = dateFormatter.parse(onceStart.split(" ")[0]).getTime();
        long startTime = AppUtils.toMillis(startHour, startMinute);

        long endDate = dateFormatter.parse(onceEnd.split(" ")[0]).getTime();
        long endTime = AppUtils.toMillis(endHour, endMinute);

        return new OnceTimePeriod(name, description, startTime, endTime, startDate, endDate);
    }

    /**
     * A "type" of 0 marks a forward rule, and any other value sends the steps to the final list.
     * The steps keep the order that parseSteps produced.
     */
    public static void addSteps(JSONObject jsonObject, List<Step> forwardSteps, List<Step> finalSteps) throws JSONException {
        List<Step> steps = parseSteps(jsonObject.get("step"));
        boolean isForwardRule = jsonObject.getInt("type") == 0;
        if (isForwardRule)
            forwardSteps.addAll(steps);
        else
            finalSteps.addAll(steps);
    }

    /**
     * Routing may be an array of rules or a single rule. Rules without a "step" key add nothing,
     * and both lists are filled in place.
     */
    public static void parseRouting(Object json, List<Step> forwardSteps, List<Step> finalSteps) throws JSONException {
        if (json instanceof JSONArray) {
            // It is an array
            JSONArray jsonArray = (JSONArray) json;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only add steps if they are present
                if (jsonObject.has("step"))
                    addSteps(jsonObject, forwardSteps, finalSteps);
            }
        } else {
            // Only one element
            JSONObject jsonObject = (JSONObject) json;
            if (jsonObject.has("step"))
                addSteps(jsonObject, forwardSteps, finalSteps);
        }
    }

    /**
     * Keys are the numeric "id" rendered as a string, so 12 becomes "12", and a repeated id
     * replaces the earlier status. Only a "type" of exactly "user" (case-sensitive) sets the user
     * flag.
     */
    public static Map<String, Location2> parseStatuses(JSONArray myStatus) throws JSONException {
        Map<String, Location2> statuses = new HashMap<>();

        for (int i = 0; i < myStatus.length(); i++) {
            JSONObject statusJson = myStatus.getJSONObject(i);

            String statusId = statusJson.getInt("id") + "";
            String statusName = statusJson.getString("name");
            String statusDescription = statusJson.getString("description");
            boolean isStatusTypeUser = statusJson.getString("type").equals("user");

            ArrayList<Step> forwardSteps = new ArrayList<>();
            ArrayList<Step> finalSteps = new ArrayList<>();

            // Only parse routing if it is present
            if (statusJson.has("routing"))
                parseRouting(statusJson.get("routing"), forwardSteps, finalSteps);

            statuses.put(statusId, new Location2(statusId, statusName,
                    statusDescription, isStatusTypeUser, forwardSteps, finalSteps));
        }

        // The map returned is the one AppUtils.sortByValue produces, not the HashMap built above,
        // so its iteration order comes from that helper.
        statuses = AppUtils.sortByValue(statuses);

        return statuses;
    }

    /**
     * A step is a voicemail step when "details" has "vm", and otherwise a dial step when it has
     * "dial". "vm" wins if both are present, and JSONException is thrown if neither is.
     */
    public static Step parseStep(JSONObject stepJson) throws JSONException {
        int index = stepJson.getInt("index");
        JSONObject details = stepJson.getJSONObject("details");

        Step step;
        if (details.has("vm")) {
            JSONObject vmJson = details.getJSONObject("vm");
            String greeting = vmJson.getString("greeting");
            // The greeting mode defaults to 2 and is matched case-insensitively: "busy" gives 0,
            // "Unavailable" gives 1, and any other text keeps 2.
            int greetingMode = 2;
            if (greeting.equalsIgnoreCase("Busy")) greetingMode = 0;
            else if (greeting.equalsIgnoreCase("Unavailable")) greetingMode = 1;

            step = new VoiceMailStep(index, greetingMode);
        } else if (details.has("dial")) {
            JSONObject stepDetailsJson = details.getJSONObject("dial");

            String time = stepDetailsJson.getString("ringTime");
            // Each flag is true only for "yes" in any letter case, and "ringTime" is passed on as
            // the raw string.
            boolean isScreeningOn = stepDetailsJson.getString("callScreening").equalsIgnoreCase("yes");
            boolean shouldRingMobile = stepDetailsJson.getString("mobile").equalsIgnoreCase("yes");
            boolean shouldRingDesktop = stepDetailsJson.getString("deskAndSoft").equalsIgnoreCase("yes");
            // "otherNum" is optional and becomes an empty string when absent.
            String otherNumber = "";
            if (stepDetailsJson.has("otherNum"))
                otherNumber = stepDetailsJson.getString("otherNum");

            step = new DialStep(index, time, isScreeningOn, shouldRingMobile, shouldRingDesktop, otherNumber);
        } else
            throw new JSONException("Invalid step jsonobject");
        return step;
    }

    /**
     * Unlike getJsonArray, a value that is neither an array nor an object yields an empty list
     * instead of throwing.
     */
    public static List<Step> parseSteps(Object json) throws JSONException {
        List<Step> steps = new ArrayList<>();

        if (json instanceof JSONArray) {
            // It is an array
            JSONArray jsonArray = (JSONArray) json;
            for (int i = 0; i < jsonArray.length(); i++)
                steps.add(parseStep(jsonArray.getJSONObject(i)));
        } else if (json instanceof JSONObject) {
            // Only one element
            steps.add(parseStep((JSONObject) json));
        }

        return steps;
    }

    /**
     * The first key present, in the order daily, weekly, monthly, yearly, once, decides the period
     * type. A slot object with none of them throws JSONException.
     */
    public static TimePeriod2 parseTimePeriod(JSONObject timeSlotJson) throws JSONException, ParseException {
        String name = timeSlotJson.getString("name");
        String description = timeSlotJson.getString("description");

        TimePeriod2 timePeriod;
        if (timeSlotJson.has("daily"))
            timePeriod = parseDailyPeriod(name, description, timeSlotJson.getJSONObject("daily"));
        else if (timeSlotJson.has("weekly"))
            timePeriod = parseWeeklyPeriod(name, description, timeSlotJson.getJSONObject("weekly"));
        else if (timeSlotJson.has("monthly"))
            timePeriod = parseMonthlyPeriod(name, description, timeSlotJson.getJSONObject("monthly"));
        else if (timeSlotJson.has("yearly"))
            timePeriod = parseYearlyPeriod(name, description, timeSlotJson.getJSONObject("yearly"));
        else if (timeSlotJson.has("once"))
            timePeriod = parseOncePeriod(name, description, timeSlotJson.getJSONObject("once"));
        else
            throw new JSONException("Invalid time period");

        return timePeriod;
    }

    /**
     * Builds one Recurrence per entry, keyed by its numeric id as a string, and an "owner_type" of
     * 0 marks slots created by the current user. Status and priority are set only when
     * statusTimeSlotMap holds that id; otherwise the Recurrence keeps whatever its constructor
     * sets.
     */
    public static Map<String, Recurrence> parseTimeSlots(JSONArray timeSlots, Map<String, StatusTimeSlot> statusTimeSlotMap) throws JSONException, ParseException {
        Map<String, Recurrence> timeSlotMap = new HashMap<>();

        for (int i = 0; i < timeSlots.length(); i++) {
            JSONObject timeSlotJson = timeSlots.getJSONObject(i);

            String id = timeSlotJson.getInt("id") + "";
            String name = timeSlotJson.getString("name");
            String description = timeSlotJson.getString("description");
            String ownerExt = timeSlotJson.getString("owner");
            boolean isCreatedByCurrentUser = timeSlotJson.getInt("owner_type") == 0;

            // "detail" may be one period object or an array of them.
            Object timePeriods = timeSlotJson.get("detail");
            ArrayList<TimePeriod2> timePeriodList = new ArrayList<>();
            parseTimePeriods(timePeriods, timePeriodList);

            Recurrence timeSlot = new Recurrence(id, name, description, ownerExt, isCreatedByCurrentUser, timePeriodList);

            if (statusTimeSlotMap.size() > 0 && statusTimeSlotMap.containsKey(id)) {
                StatusTimeSlot statusTimeslot = statusTimeSlotMap.get(id);
                timeSlot.setStatus(statusTimeslot.getStatus());
                timeSlot.setPriority(statusTimeslot.getPriority());
            }

            timeSlotMap.put(id, timeSlot);
        }

        timeSlotMap = AppUtils.sortByValue(timeSlotMap);

        return timeSlotMap;
    }

    /**
     * "day" lists day digits, so "024" marks days 0, 2 and 4. As in parseWeekdaysPeriod, each
     * index from 0 to 6 is set if its digit occurs anywhere in the string.
     */
    public static WeeklyTimePeriod parseWeeklyPeriod(String name, String description, JSONObject jsonObject) throws JSONException {
        String day = jsonObject.getString("day");
        String time = jsonObject.getString("time");

        SparseBooleanArray daysOfTheWeek = new SparseBooleanArray(7);
        for (int i = 0; i < 7; i++)
            daysOfTheWeek.put(i, day.contains(i + ""));

        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);

        long startTime = AppUtils.toMillis(startHour, startMinute);
        long endTime = AppUtils.toMillis(endHour, endMinute);

        return new WeeklyTimePeriod(name, description, startTime, endTime, daysOfTheWeek);
    }

    /**
     * Reads "month" and "day" as start-end pairs: month "3-5" with day "10-20" gives start month
     * 3, start day 10, end month 5 and end day 20. The constructor takes the days before the
     * months.
     */
    public static DateRangeTimePeriod parseYearlyPeriod(String name, String description, JSONObject jsonObject) throws JSONException {
        String month = jsonObject.getString("month");
        String day = jsonObject.getString("day");
        String time = jsonObject.getString("time");

        int startMonth = Integer.parseInt(month.split("-")[0]);
        int startDay = Integer.parseInt(day.split("-")[0]);
        int endMonth = Integer.parseInt(month.split("-")[1]);
        int endDay = Integer.parseInt(day.split("-")[1]);

        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);

        long startTime = AppUtils.toMillis(startHour, startMinute);
        long endTime = AppUtils.toMillis(endHour, endMinute);

        return new DateRangeTimePeriod(name, description, startTime, endTime, startDay, endDay, startMonth, endMonth);
    }

    /**
     * These three methods are thin wrappers. The two map parsers return raw Map types, so the
     * typed assignments in loadStatusAndTimeSlots compile as unchecked conversions.
     */
    public static JSONArray getArrayField(JSONObject json, String field) throws JSONException {
        return getJsonArray(json, field);
    }

    public static Map parseStatusMap(JSONArray myStatusJsonArray) throws JSONException {
        return parseStatuses(myStatusJsonArray);
    }

    public static Map parseTimeSlotMap(JSONArray timeSlotJsonArray, Map statusTimeSlotMap) throws JSONException, ParseException {
        return parseTimeSlots(timeSlotJsonArray, statusTimeSlotMap);
    }

    /**
     * Pairs a time slot with the status it activates and its priority, as read from the "matching"
     * section.
     */
    public static class StatusTimeSlot {
        public Location2 status;
        public int priority;

        public StatusTimeSlot(Location2 status, int priority) {
            this.status = status;
            this.priority = priority;
        }

        /**
         * Keys the result by "timeSlotId" as a string, and a repeated timeSlotId keeps only the
         * last entry. Each "statusId" is looked up in statuses by its string form, so statuses
         * must already be parsed. The non-array branch casts directly, so any other value type
         * throws ClassCastException.
         */
        public static Map<String, StatusTimeSlot> parseMap(Object json, Map<String, Location2> statuses) throws JSONException {
            Map<String, StatusTimeSlot> statusTimeSlotMap = new HashMap<>();

            if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String timeSlotId = jsonObject.getInt("timeSlotId") + "";
                    Location2 status = statuses.get(jsonObject.getInt("statusId") + "");
                    int priority = jsonObject.getInt("timeSlotPriority");

                    statusTimeSlotMap.put(timeSlotId, new StatusTimeSlot(status, priority));
                }
            } else {
                JSONObject jsonObject = (JSONObject) json;

                String timeSlotId = jsonObject.getInt("timeSlotId") + "";
                Location2 status = statuses.get(jsonObject.getInt("statusId") + "");
                int priority = jsonObject.getInt("timeSlotPriority");

                statusTimeSlotMap.put(timeSlotId, new StatusTimeSlot(status, priority));
            }

            return statusTimeSlotMap;
        }

        public Location2 getStatus() {
            return status;
        }

        public int getPriority() {
            return priority;
        }
    }

    /**
     * Receives both sorted maps on success. onError, inherited from NetworkSettings.ErrorCallback,
     * receives failures from both the request and parsing.
     */
    public interface StatusTimeSlotCallback extends NetworkSettings.ErrorCallback {
        void onStatusTimeSlotsLoaded(Map<String, Location2> statuses, Map<String, Recurrence> timeSlots);
    }
}
