/*
 * Adds a weekday set to a daily slot. getWeekdaysString encodes the days as digits for the server,
 * and getWeekdaysText gives locale short names for display, which describe puts ahead of the
 * parent's text.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.text.DateFormatSymbols;

/** A period on some days of the week (0 = Sunday). */
public class WeeklySlot extends DailySlot {
    /**
     * Only the no-argument constructor keeps this empty array. The other constructors keep the
     * caller's array itself, so later changes to it show here.
     */
    public SparseBooleanArray weekdays = new SparseBooleanArray(7);

    public WeeklySlot(String name, String description, long startTime, long endTime, SparseBooleanArray weekdays) {
        super(name, description, startTime, endTime);
        this.weekdays = weekdays;
    }

    public WeeklySlot(String name, String description, int startHour, int startMinute, int endHour, int endMinute, SparseBooleanArray weekdays) {
        super(name, description, startHour, startMinute, endHour, endMinute);
        this.weekdays = weekdays;
    }

    public WeeklySlot() {
    }

    /** @return the weekday digits, as the server's "week" field */
    public String getWeekdaysString() {
        // Only keys 0 to 6 are read. For example, Monday, Wednesday and Friday set give "135".
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            if (weekdays.get(day)) {
                days.append(day);
            }
        }
        return days.toString();
    }

    public String getWeekdaysText(Context context) {
        // getShortWeekdays is indexed from 1, for Sunday, with index 0 empty, hence day + 1 below.
        // Sunday and Saturday give "Sun, Sat" in an English locale.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            if (weekdays.get(day)) {
                days.append(days.length() > 0 ? ", " : "").append(names[day + 1]);
            }
        }
        return days.toString();
    }

    @Override
    public String describe(Context context) {
        return getWeekdaysText(context) + " " + super.describe(context);
    }
}
