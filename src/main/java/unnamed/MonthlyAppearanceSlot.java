/*
 * Weekly time slot narrowed to one appearance of the chosen weekdays within a month. It renders
 * itself as localized text and as two JSON shapes. The stored appearanceIndex is zero-based: the
 * weekly form writes it one-based, and the monthly form writes it unchanged.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.welsanor.settings.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyAppearanceSlot extends WeeklySlot {
    /**
     * Zero-based index into R.array.appearances_for_display; parseTimeSlotDetail produces -1 when
     * no appearance was given.
     */
    public int appearanceIndex;

    @Override
    public String describe(Context context) {
        // All-day slots use the format without start and end times.
        if (isAllDay()) {
            return context.getString(R.string.time_period_monthly_by_appearance_format_all_day, getAppearanceLabel(context), getWeekdaysText(context));
        }
        return context.getString(R.string.time_period_monthly_by_appearance_format, getAppearanceLabel(context), getWeekdaysText(context), getStartTimeText(context), getEndTimeText(context));
    }

    public JSONObject toWeeklyJson() throws JSONException {
        JSONObject json = createDetailJson();
        json.put("time", getTimeString());
        // Adds one, so index 1 is written as "...:2", the one-based suffix that
        // parseTimeSlotDetail subtracts one from when reading.
        json.put("week", getWeekdaysString() + ":" + (getAppearanceIndex() + 1));
        return json;
    }

    public JSONObject toMonthlyJson() throws JSONException {
        JSONObject json = createScheduleJson();
        JSONObject monthly = new JSONObject();
        monthly.put("mode", 2);
        monthly.put("time", getTimeString());
        // Unlike toWeeklyJson, this writes the zero-based index as is, so index 1 becomes "...:1".
        monthly.put("daysbyappearence", getWeekdaysString() + ":" + getAppearanceIndex());
        json.put("monthly", monthly);
        return json;
    }

    public MonthlyAppearanceSlot(String name, String description, long startTime, long endTime, SparseBooleanArray weekdays, int appearanceIndex) {
        super(name, description, startTime, endTime, weekdays);
        this.appearanceIndex = appearanceIndex;
    }

    public MonthlyAppearanceSlot(String name, String description, int startHour, int startMinute, int endHour, int endMinute, SparseBooleanArray weekdays, int appearanceIndex) {
        super(name, description, startHour, startMinute, endHour, endMinute, weekdays);
        this.appearanceIndex = appearanceIndex;
    }

    /**
     * Leaves appearanceIndex at its default of 0.
     */
    public MonthlyAppearanceSlot() {
    }

    public int getAppearanceIndex() {
        return this.appearanceIndex;
    }

    public String getAppearanceLabel(Context context) {
        // An index of -1, or any index past the end of the array, throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.appearances_for_display)[getAppearanceIndex()];
    }
}
