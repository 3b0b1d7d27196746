/*
 * Describes a monthly day-range period by putting the span of days in front of the daily slot's
 * own description.
 */
package unnamed;

import android.content.Context;

/** A period from one day to another of every month. */
public class MonthlyDaySlot extends DailySlot {
    public int dayStart;
    public int dayEnd;

    public MonthlyDaySlot(String name, String description, long startTime, long endTime, int dayStart, int dayEnd) {
        super(name, description, startTime, endTime);
        this.dayStart = dayStart;
        this.dayEnd = dayEnd;
    }

    @Override
    public String describe(Context context) {
        // With dayStart 5 and dayEnd 20, the text begins "5-20 " and the parent's description
        // follows.
        return dayStart + "-" + dayEnd + " " + super.describe(context);
    }
}
