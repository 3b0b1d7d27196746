/*
 * Represents a monthly time period as an ordinal and a weekday number plus a time range, and
 * renders it both as localized display text and as JSON. The "day" value it writes,
 * "<ordinal>-<weekday>", is what ScheduleJsonParser.parseMonthlyByDatePeriod reads back, and the
 * "mode" 1 in the monthly form is what routes parsing there.
 */
package unnamed;

import android.content.Context;

import com.welsanor.settings.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyByDatePeriod extends TimePeriod2 {
    public int ordinal;
    public int weekday;

    /**
     * Leaves ordinal and weekday at 0; both fields are public and may be set afterwards.
     */
    public MonthlyByDatePeriod() {
    }

    public MonthlyByDatePeriod(String name, String description, int startHour, int startMinute,
                        int endHour, int endMinute, int ordinal, int weekday) {
        super(name, description, startHour, startMinute, endHour, endMinute);
        this.ordinal = ordinal;
        this.weekday = weekday;
    }

    public MonthlyByDatePeriod(String name, String description, long startTime, long endTime,
                        int ordinal, int weekday) {
        super(name, description, startTime, endTime);
        this.ordinal = ordinal;
        this.weekday = weekday;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getOrdinalLabel(Context context) {
        return MonthlyByDatePeriod.getOrdinalText(context, getOrdinal());
    }

    public int getWeekday() {
        return weekday;
    }

    /**
     * Weekday numbers are formatted with the same ordinal-suffix rule as the ordinal itself.
     */
    public String getWeekdayLabel(Context context) {
        return MonthlyByDatePeriod.getOrdinalText(context, getWeekday());
    }

    /**
     * Chooses the suffix string from the second character of AppUtils.twoDigits(ordinal): '1', '2'
     * or '3' selects the first, second or third indicator, and anything else selects the default
     * one, so a value such as "21" uses the first indicator. The plain number is passed as the
     * format argument.
     */
    public static String getOrdinalText(Context context, int ordinal) {
        String twoDigitNum = AppUtils.twoDigits(ordinal);
        if (twoDigitNum.charAt(1) == '1')
            return context.getString(R.string.first_ordinal_indicator, ordinal+"");
        else if (twoDigitNum.charAt(1) == '2')
            return context.getString(R.string.second_ordinal_indicator, ordinal+"");
        else if (twoDigitNum.charAt(1) == '3')
            return context.getString(R.string.third_ordinal_indicator, ordinal+"");
        return context.getString(R.string.original_ordinal_indicator, ordinal+"");
    }

    @Override
    public String getDisplayText(Context context) {
        String ordinalLabel = getOrdinalLabel(context);
        String monthLabel = getMonthLabel(context);
        String weekdayLabel = getWeekdayLabel(context);
        String timeLabel = getTimeRangeLabel(context);
        return context.getString(R.string.time_period_monthly_by_date_format,
                ordinalLabel, monthLabel, weekdayLabel, timeLabel);
    }

    /**
     * Joins ordinal and weekday with a hyphen, so ordinal 2 and weekday 3 give "2-3".
     */
    public String getDayString() {
        return getOrdinal() + "-" + getWeekday();
    }

    /**
     * Adds "day" and "time" to the base JSON without a period-type wrapper.
     */
    public JSONObject toJsonDaily() throws JSONException {
        JSONObject obj = createBaseJson();

        obj.put("day", getDayString());

        obj.put("time", getTimeString());

        return obj;
    }

    public JSONObject toJsonMonthly() throws JSONException {
        JSONObject wrappingObj = createWrappedJson();

        JSONObject json = new JSONObject();
        json.put("mode", 1);
        json.put("day", getDayString());
        json.put("time", getTimeString());

        wrappingObj.put("monthly", json);
        return wrappingObj;
    }
}
