/*
 * Post-processes remote schedule results from loadSchedules. It rewrites the four times of each
 * entry in place, then forwards the same list and count. Errors pass through unchanged.
 */
package unnamed;

import java.util.List;

public final class SchedulesLoadCallback implements ScheduleCallback {

    public final ScheduleCallback callback;


    public SchedulesLoadCallback(ScheduleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSchedulesLoaded(List<ScheduleEntry> schedulesList, int totalCount) {
        // Reduces each time to its hour and minute of day.
        for (ScheduleEntry schedule : schedulesList) {
            // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. Seconds, milliseconds and the
            // date never reach toMillis, so an entry starting at 14:35:50 on any day gets
            // AppUtils.toMillis(14, 35).
            long firstMillis = schedule.getOriginalStart();
            schedule.setOriginalStart(AppUtils.toMillis(AppUtils.calendarFromMillis(firstMillis).get(11), AppUtils.calendarFromMillis(firstMillis).get(12)));
            long secondMillis = schedule.getOriginalEnd();
            schedule.setOriginalEnd(AppUtils.toMillis(AppUtils.calendarFromMillis(secondMillis).get(11), AppUtils.calendarFromMillis(secondMillis).get(12)));
            long thirdMillis = schedule.getStart();
            schedule.setStart(AppUtils.toMillis(AppUtils.calendarFromMillis(thirdMillis).get(11), AppUtils.calendarFromMillis(thirdMillis).get(12)));
            long fourthMillis = schedule.getEnd();
            schedule.setEnd(AppUtils.toMillis(AppUtils.calendarFromMillis(fourthMillis).get(11), AppUtils.calendarFromMillis(fourthMillis).get(12)));
        }
        // The caller receives the same entry objects, already changed by the setters above;
        // nothing is copied.
        this.callback.onSchedulesLoaded(schedulesList, totalCount);
    }


    @Override
    public void onLoadError(boolean logout, String errorMsg) {
        this.callback.onLoadError(logout, errorMsg);
    }
}
