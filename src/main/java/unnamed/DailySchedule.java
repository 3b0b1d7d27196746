package unnamed;

/** A legacy time period's hours ({@code HH:mm}), every day; the other kinds of period add their days to it. */
public class DailySchedule {
    public String startTime = "";
    public String endTime = "";
}
