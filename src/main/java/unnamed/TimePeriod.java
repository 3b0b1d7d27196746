package unnamed;

import java.util.Arrays;

/** A period of a legacy time slot: its name, description and when it holds. */
public class TimePeriod {
    public String name = "";
    public String description = "";
    public DailySchedule schedule;

    /** Whether {@code other} holds on the same times as this period does (saving it then changes nothing). */
    public boolean conflictsWith(TimePeriod other) {
        return other != null && name.equals(other.name) && key(schedule).equals(key(other.schedule));
    }

    private static String key(DailySchedule s) {
        String key = s.getClass().getSimpleName() + s.startTime + "-" + s.endTime;
        if (s instanceof WeeklySchedule) key += Arrays.toString(((WeeklySchedule) s).days);
        if (s instanceof MonthlySchedule) key += ((MonthlySchedule) s).mode;
        if (s instanceof OnceSchedule) key += ((OnceSchedule) s).fromDate + ((OnceSchedule) s).toDate;
        if (s instanceof YearlySchedule) key += ((YearlySchedule) s).fromDate + ((YearlySchedule) s).toDate;
        return key;
    }

    @Override
    public String toString() {
        return name;
    }
}
