/*
 * Adds start and end months to a day-of-month range. describe prints the range as day/month,
 * followed by the inherited start and end times. For example, day 24 of month 12 to day 2 of month
 * 1 gives "24/12 - 2/1" and then the times, with numbers unpadded.
 */
package unnamed;

import android.content.Context;

/** A period from one day and month to another of every year. */
public class YearlySlot extends MonthlyDaySlot {
    public int monthStart;
    public int monthEnd;

    public YearlySlot(String name, String description, long startTime, long endTime, int dayStart, int dayEnd, int monthStart, int monthEnd) {
        super(name, description, startTime, endTime, dayStart, dayEnd);
        this.monthStart = monthStart;
        this.monthEnd = monthEnd;
    }

    @Override
    public String describe(Context context) {
        return dayStart + "/" + monthStart + " - " + dayEnd + "/" + monthEnd + " " + getStartTimeText(context) + " - " + getEndTimeText(context);
    }
}
