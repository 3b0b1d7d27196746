/*
 * A Period repeating daily whose times are millisecond values; describe shows them as "start -
 * end" through Period's time text.
 */
package unnamed;

import android.content.Context;

/** A period that comes back every day. */
public class DailySlot extends Period {
    public DailySlot(String name, String description, long startTime, long endTime) {
        super(name, description, startTime, endTime);
    }

    /**
     * Hours and minutes become those millisecond values through AppUtils.toMillis before reaching
     * Period.
     */
    public DailySlot(String name, String description, int startHour, int startMinute, int endHour, int endMinute) {
        super(name, description, AppUtils.toMillis(startHour, startMinute), AppUtils.toMillis(endHour, endMinute));
    }

    public DailySlot() {
    }

    @Override
    public String describe(Context context) {
        return getStartTimeText(context) + " - " + getEndTimeText(context);
    }
}
