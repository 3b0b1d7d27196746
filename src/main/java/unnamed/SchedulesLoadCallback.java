package unnamed;

import java.util.ArrayList;

public final class SchedulesLoadCallback implements dl1.a {

    public final zr3 callback;


    public SchedulesLoadCallback(zr3 callback) {
        this.callback = callback;
    }

    @Override
    public void b(ArrayList<or3> schedulesList, int totalCount) {
        // Reduces each time to its hour and minute of day.
        for (or3 schedule : schedulesList) {
            long firstMillis = schedule.d();
            schedule.r(AppUtils.toMillis(AppUtils.calendarFromMillis(firstMillis).get(11), AppUtils.calendarFromMillis(firstMillis).get(12)));
            long secondMillis = schedule.e();
            schedule.s(AppUtils.toMillis(AppUtils.calendarFromMillis(secondMillis).get(11), AppUtils.calendarFromMillis(secondMillis).get(12)));
            long thirdMillis = schedule.k();
            schedule.x(AppUtils.toMillis(AppUtils.calendarFromMillis(thirdMillis).get(11), AppUtils.calendarFromMillis(thirdMillis).get(12)));
            long fourthMillis = schedule.l();
            schedule.y(AppUtils.toMillis(AppUtils.calendarFromMillis(fourthMillis).get(11), AppUtils.calendarFromMillis(fourthMillis).get(12)));
        }
        this.callback.h(schedulesList, totalCount, false);
    }


    @Override
    public void a(boolean logout, String errorMsg) {
        this.callback.i(logout, errorMsg);
    }
}
