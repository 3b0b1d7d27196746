package unnamed;

/**
 * A monthly legacy time period: by date ({@code mode} 1, {@code days} the first and last day of the month) or by
 * appearance ({@code mode} 2, {@code days} the weekdays and, last, which appearance of them in the month).
 */
public class MonthlySchedule extends WeeklySchedule {
    public int mode;
}
