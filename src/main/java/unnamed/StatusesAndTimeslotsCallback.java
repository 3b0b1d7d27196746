package unnamed;

import java.util.Map;

/** Gets the number's statuses and time slots by id, or the error. */
public interface StatusesAndTimeslotsCallback {
    void onLoaded(Map<String, Status> statuses, Map<String, Timeslot> timeslots);

    void onError(boolean forbidden, String message);
}
