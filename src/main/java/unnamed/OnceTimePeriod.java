/*
 * A one-off period: its calendar dates are kept here as two long timestamps, while the hour and
 * minute parts come from TimePeriod2. Each date getter rebuilds a Calendar from a timestamp on
 * every call. describe and the two JSON methods join those dates with the inherited times.
 * toOnceJson puts the start and end strings at the top level of the base JSON, while
 * toWrappedOnceJson nests them under a once object.
 */
package unnamed;

import android.content.Context;

import com.welsanor.settings.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A time period that occurs once, between a start date and an end date.
 *
 * @see TimePeriod2
 */
public class OnceTimePeriod extends TimePeriod2 {

    /**
     * Both timestamps default to 0 and are read through calendarFromMillis. A period whose dates
     * were never set therefore reports the date for time 0.
     */
    public long startTimestamp = 0;
    public long endTimestamp = 0;

    public OnceTimePeriod() {
    }

    public OnceTimePeriod(String description, String duration, long availStart, long availEnd,
                          long startTimestamp, long endTimestamp) {
        super(description, duration, availStart, availEnd);
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    /**
     * The times of day go to the superclass, and parseDate turns each day, month and year triple
     * into a single timestamp.
     */
    public OnceTimePeriod(String description, String duration, int startHours, int startMinutes,
                          int endHours, int endMinutes, int startDays, int startMonths,
                          int startYears, int endDays, int endMonths, int endYears) {
        super(description, duration, startHours, startMinutes, endHours, endMinutes);
        startTimestamp = DateTimeUtils.parseDate(startDays, startMonths, startYears);
        endTimestamp = DateTimeUtils.parseDate(endDays, endMonths, endYears);
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public String getEndDate() {
        return DateTimeUtils.formatDateMedium(getEndTimestamp());
    }

    public int getEndDay() {
        return DateTimeUtils.calendarFromMillis(getEndTimestamp()).get(Calendar.DAY_OF_MONTH);
    }

    public int getEndMonth() {
        // Calendar.MONTH counts from 0, so one is added to give 1 to 12; a March timestamp returns
        // 3.
        return DateTimeUtils.calendarFromMillis(getEndTimestamp()).get(Calendar.MONTH) + 1;
    }

    public int getEndYear() {
        return DateTimeUtils.calendarFromMillis(getEndTimestamp()).get(Calendar.YEAR);
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getStartDate() {
        return DateTimeUtils.formatDateMedium(getStartTimestamp());
    }

    public int getStartDay() {
        return DateTimeUtils.calendarFromMillis(getStartTimestamp()).get(Calendar.DAY_OF_MONTH);
    }

    public int getStartMonth() {
        return DateTimeUtils.calendarFromMillis(getStartTimestamp()).get(Calendar.MONTH) + 1;
    }

    public int getStartYear() {
        return DateTimeUtils.calendarFromMillis(getStartTimestamp()).get(Calendar.YEAR);
    }

    @Override
    public String describe(Context context) {
        // Each side is made of its date, the comma string and its time text. The two sides fill
        // the once format resource in start, end order.
        String description = context.getString(R.string.time_period_once_format,
                getStartDate() + context.getString(R.string.comma) + getStartTimeText(context),
                getEndDate() + context.getString(R.string.comma) + getEndTimeText(context));
        return description;
    }

    public JSONObject toOnceJson() throws JSONException {
        JSONObject jsonObject = toJson();
        // The date parts come from the stored timestamp and the hour and minute from the
        // superclass, so this string joins both sources.
        jsonObject.put("once_start", formatDateTime(getStartYear(), getStartMonth(), getStartDay(),
                getStartHour(), getStartMinute()));
        jsonObject.put("once_end", formatDateTime(getEndYear(), getEndMonth(), getEndDay(), getEndHour(),
                getEndMinute()));
        return jsonObject;
    }

    public JSONObject toWrappedOnceJson() throws JSONException {
        JSONObject jsonObject = toWrappedJson();
        JSONObject wrapper = new JSONObject();
        wrapper.put("once_start", formatDateTime(getStartYear(), getStartMonth(), getStartDay(), getStartHour
                (), getStartMinute()));
        wrapper.put("once_end", formatDateTime(getEndYear(), getEndMonth(), getEndDay(), getEndHour(), getEndMinute()));
        jsonObject.put("once", wrapper);
        return jsonObject;
    }

    public final String formatDateTime(int year, int month, int day, int hour, int minute) {
        // The year is not padded. Month, day, hour and minute go through twoDigits, and the
        // seconds are always :00, giving year-MM-dd HH:mm:00.
        return year + "-" + DateTimeUtils.twoDigits(month) + "-" + DateTimeUtils.twoDigits(day) + " " + DateTimeUtils
                .twoDigits(hour) + ":" + DateTimeUtils.twoDigits(minute) + ":00";
    }

}
