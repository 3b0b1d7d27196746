/*
 * Holds an optional epoch-millisecond time and an optional time zone and turns them into a
 * java.util.Calendar. createCalendar treats a null zone as the default zone. It sets the time only
 * when one is stored, so otherwise the calendar holds the current moment.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Represents a calendar.
 */
public class CalendarSpec {

    /**
     * This shared instance has neither time nor zone, so its calendar is the current moment in the
     * default zone.
     */
    public final static CalendarSpec DEFAULT = new CalendarSpec((Long)null, null);

    public final Long timeMillis;

    public final TimeZone timeZone;

    public CalendarSpec(Long timeMillis, TimeZone timeZone) {
        this.timeMillis = timeMillis;
        this.timeZone = timeZone;
    }

    public static CalendarSpec getDefault() {
        return DEFAULT;
    }

    public Calendar toCalendar() {
        return createCalendar(timeZone);
    }

    /**
     * Создаёт экземпляр календаря с заданной временной зоной
     */
    public Calendar createCalendar(TimeZone timeZone) {
        final Calendar calendar;
        if (timeZone == null) calendar = Calendar.getInstance();
            else calendar = Calendar.getInstance(timeZone);

        if (this.timeMillis != null) {
            calendar.setTimeInMillis(this.timeMillis);
        }
        return calendar;
    }
}
