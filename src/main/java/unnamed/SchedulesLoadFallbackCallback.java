/*
 * Adapts the legacy schedules result for loadSchedules, reporting errors with logout false.
 */
package unnamed;

import java.util.List;

public final class SchedulesLoadFallbackCallback implements LegacyStatusRequests.SchedulesCallback {

    public final ScheduleCallback callback;


    public SchedulesLoadFallbackCallback(ScheduleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String errorMsg) {
        this.callback.onLoadError(false, errorMsg);
    }

    @Override
    public void onLoaded(List<? extends ScheduleEntry> schedules, int totalCount) {
        // The raw List cast lets the wildcard list fit ScheduleCallback; the same list is passed
        // on without the time rewriting done on the remote path.
        this.callback.onSchedulesLoaded((List) schedules, totalCount);
    }
}
