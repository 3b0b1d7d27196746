package unnamed;

/** A legacy time period that holds once, from {@code fromDate} to {@code toDate} ({@code yyyy-MM-dd}). */
public class OnceSchedule extends DailySchedule {
    public String fromDate = "";
    public String toDate = "";
}
