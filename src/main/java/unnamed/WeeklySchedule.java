package unnamed;

/** The days of the week (0 Sunday .. 6 Saturday) a legacy time period's hours hold on. */
public class WeeklySchedule extends DailySchedule {
    public int[] days = new int[0];
}
