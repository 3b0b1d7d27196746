package unnamed;

/** Gets the number the calls are forwarded to, or the error. */
public interface ScheduleIdResult {
    void onScheduleId(String scheduleId);

    void onError(boolean forbidden, String message);
}
