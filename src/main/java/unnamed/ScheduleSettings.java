package unnamed;

/**
 * The server's date ({@code yyyy-MM-dd}) and time ({@code HH:mm}) that today's schedule was read at, which the
 * override screen counts its end time from ("": not known).
 */
public class ScheduleSettings {
    public static String date = "";
    public static String time = "";
}
