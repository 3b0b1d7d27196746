package unnamed;

import android.content.Context;

import java.text.DateFormat;

/** A period that happens once, from a start date and time to an end date and time. */
public class OneTimeSlot extends Period {
    public long startDate;
    public long endDate;

    public OneTimeSlot(String name, String description, long startTime, long endTime, long startDate, long endDate) {
        super(name, description, startTime, endTime);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public String describe(Context context) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        return format.format(startDate) + " " + getStartTimeText(context) + " - " + format.format(endDate) + " " + getEndTimeText(context);
    }
}
