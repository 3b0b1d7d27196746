/*
 * Fills the static state for the legacy status screens through two loaders. loadStatuses goes
 * through AccountManager2, configured from the account's numbering plan and server timezone
 * offset, and reports back through a callback. loadTimeSlots runs the "getMyStatusAndTimeSlot"
 * request synchronously and builds TimeSlot objects, each period parsed by period(). It also
 * builds one PriorityRecord per slot from the "matching" array. TimeSlotEditor later reads
 * matchings and marks a slot's records as changed.
 */
package org.linphone;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.AppUtils;
import unnamed.CallSettingsManager;
import unnamed.DailySchedule;
import unnamed.LegacyStatusRequests;
import unnamed.MonthlySchedule;
import unnamed.OnceSchedule;
import unnamed.PriorityRecord;
import unnamed.Status;
import unnamed.StatusesAndTimeslotsCallback;
import unnamed.TimePeriod;
import unnamed.TimeSlot;
import unnamed.Timeslot;
import unnamed.WeeklySchedule;
import unnamed.YearlySchedule;

/**
 * The "My status" state that the legacy status screens share: the user's statuses, loaded from the server of the
 * account's numbering plan (the legacy status server unless the plan is served over HTTP), and the one in force.
 */
public class SettingsActivityNew {
    /**
     * Null until the first loadStatuses callback. After that it is never null, because the error
     * path sets an empty list.
     */
    public static List<Status> statuses;
    public static String nowStatus = "";
    /** The legacy status server's time slots, and each one's matching status and priority. */
    public static ArrayList<TimeSlot> timeSlots = new ArrayList<>();
    /**
     * Holds one record per entry of timeSlots, in the same order, including slots with no match.
     */
    public static ArrayList<PriorityRecord> matchings = new ArrayList<>();

    /** Loads {@link #statuses}; {@code done} runs once they are in (whether or not the server answered). */
    public static void loadStatuses(final Context context, final Runnable done) {
        // The timezone offset is narrowed to int by the cast before it is handed to
        // CallSettingsManager.
        AccountManager2.getInstance(context, CallSettingsManager.Companion.create(context, AppUtils.isHttpNumberingPlan(context),
                (int) AppUtils.getServerTimezoneOffset(context))).load(new StatusesAndTimeslotsCallback() {
            @Override
            public void onLoaded(Map<String, Status> statusMap, Map<String, Timeslot> timeslotMap) {
                // Order follows the map's iteration order. The timeslot map is not used here.
                statuses = new ArrayList<>(statusMap.values());
                done.run();
            }

            @Override
            public void onError(boolean forbidden, String message) {
                // Failure, forbidden or not, looks to the caller like having no statuses, and done
                // still runs.
                statuses = new ArrayList<>();
                done.run();
            }
        });
    }

    /** Loads {@link #timeSlots} and {@link #matchings} from the legacy status server (on the calling thread; unchanged if it fails). */
    public static void loadTimeSlots(Context context) {
        try {
            JSONObject json = LegacyStatusRequests.client(context).request("getMyStatusAndTimeSlot", new JSONObject());
            ArrayList<TimeSlot> slots = new ArrayList<>();
            ArrayList<PriorityRecord> records = new ArrayList<>();
            JSONArray list = LegacyStatusRequests.list(json, "timeSlot");
            JSONArray matching = LegacyStatusRequests.list(json, "matching");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                TimeSlot slot = new TimeSlot();
                slot.id = item.optString("id");
                slot.name = item.optString("name");
                slot.description = item.optString("description");
                slot.ownerType = item.optString("owner_type");
                // An owner_type of "0" maps to mode "2", and any other value, missing included,
                // maps to "1". TimeSlotEditor allows adding periods only in mode "2".
                slot.mode = slot.ownerType.equals("0") ? "2" : "1";
                JSONArray details = LegacyStatusRequests.list(item, "detail");
                for (int d = 0; d < details.length(); d++) slot.periods.add(period(details.getJSONObject(d)));
                slots.add(slot);
                PriorityRecord record = new PriorityRecord();
                record.timeSlotId = slot.id;
                // If several matching entries name this slot, the last one wins. If none does, the
                // record keeps its defaults and is not marked assigned.
                for (int m = 0; m < matching.length(); m++) {
                    JSONObject match = matching.getJSONObject(m);
                    if (!match.optString("timeSlotId").equals(slot.id)) continue;
                    record.matchingStatusId = match.optString("statusId");
                    record.priority = match.optInt("timeSlotPriority");
                    // Both flags start equal for a loaded match.
                    record.assigned = record.wasAssigned = true;
                }
                records.add(record);
            }
            // Both lists are swapped in only after every slot has parsed, so an exception midway
            // keeps the old pair consistent.
            timeSlots = slots;
            matchings = records;
        } catch (Exception e) {
            // the lists stay as they were
        }
    }

    private static TimePeriod period(JSONObject detail) {
        TimePeriod period = new TimePeriod();
        period.name = detail.optString("name");
        period.description = detail.optString("description");
        JSONObject kind;
        // Kinds are tried in the order once, yearly, monthly, weekly, then daily, so a detail
        // carrying several takes the first one found.
        if ((kind = detail.optJSONObject("once")) != null) {
            OnceSchedule once = new OnceSchedule();
            // Each bound splits on a space into date and time. A bound with no space keeps only
            // the date and uses the default times "00:00" and "23:59".
            String[] start = kind.optString("once_start").split(" ");
            String[] end = kind.optString("once_end").split(" ");
            once.fromDate = start[0];
            once.startTime = start.length > 1 ? start[1] : "00:00";
            once.toDate = end[0];
            once.endTime = end.length > 1 ? end[1] : "23:59";
            period.schedule = once;
            return period;
        }
        DailySchedule schedule;
        if ((kind = detail.optJSONObject("yearly")) != null) {
            YearlySchedule yearly = new YearlySchedule();
            // A month of "3-5" and a day of "10-20" give from "3-10" and to "5-20". Single values
            // "3" and "10" give "3-10" for both.
            String[] months = kind.optString("month").split("-");
            String[] days = kind.optString("day").split("-");
            yearly.fromDate = months[0] + "-" + days[0];
            yearly.toDate = months[months.length - 1] + "-" + days[days.length - 1];
            schedule = yearly;
        } else if ((kind = detail.optJSONObject("monthly")) != null) {
            MonthlySchedule monthly = new MonthlySchedule();
            monthly.mode = kind.optInt("mode");
            // Mode 1 reads the "day" list, and any other mode reads "daysbyappearence".
            monthly.days = numbers(monthly.mode == 1 ? kind.optString("day") : kind.optString("daysbyappearence"));
            schedule = monthly;
        } else if ((kind = detail.optJSONObject("weekly")) != null) {
            WeeklySchedule weekly = new WeeklySchedule();
            weekly.days = numbers(kind.optString("day"));
            schedule = weekly;
        } else {
            // With no daily object either, kind is null and the time becomes empty.
            kind = detail.optJSONObject("daily");
            schedule = new DailySchedule();
        }
        // "08:00-17:00" gives start "08:00" and end "17:00". A value with no dash leaves the end
        // empty.
        String[] time = (kind == null ? "" : kind.optString("time")).split("-");
        schedule.startTime = time[0];
        schedule.endTime = time.length > 1 ? time[1] : "";
        period.schedule = schedule;
        return period;
    }

    /** "1,3", "1-15" or "1,3:2" as their numbers. */
    private static int[] numbers(String text) {
        // Commas, colons and dashes all split the same way, so "1-15" gives [1, 15], not a range,
        // and "1,3:2" gives [1, 3, 2]. An empty or non-numeric part throws NumberFormatException,
        // which loadTimeSlots catches, leaving the lists unchanged.
        String[] parts = text.split("[,:-]");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) numbers[i] = Integer.parseInt(parts[i].trim());
        return numbers;
    }
}
