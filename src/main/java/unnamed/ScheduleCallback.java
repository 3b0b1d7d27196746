package unnamed;

import java.util.List;

/** Gets today's schedule entries and the override mode, or the error. */
public interface ScheduleCallback {
    void onSchedulesLoaded(List<ScheduleEntry> schedules, int mode);

    void onLoadError(boolean forbidden, String message);
}
