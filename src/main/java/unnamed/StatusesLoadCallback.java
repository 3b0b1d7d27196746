/*
 * Adapts the legacy statuses-and-timeslots result for loadStatusesAndTimeSlots, reporting errors
 * with logout false.
 */
package unnamed;

import java.util.Map;

public final class StatusesLoadCallback implements LegacyStatusRequests.StatusesCallback {

    public final StatusesAndTimeslotsCallback callback;


    public StatusesLoadCallback(StatusesAndTimeslotsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoaded(Map<String, ? extends Status> statusMap, Map<String, ? extends Timeslot> timeSlotMap) {
        // Raw Map casts let the wildcard maps fit StatusesAndTimeslotsCallback; the same map
        // objects are passed on.
        this.callback.onLoaded((Map) statusMap, (Map) timeSlotMap);
    }

    @Override
    public void onError(String errorMsg) {
        this.callback.onError(false, errorMsg);
    }
}
