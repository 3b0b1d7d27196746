package unnamed;

/** A legacy time period that holds every year, from {@code fromDate} to {@code toDate} ({@code month-day}). */
public class YearlySchedule extends DailySchedule {
    public String fromDate = "";
    public String toDate = "";
}
