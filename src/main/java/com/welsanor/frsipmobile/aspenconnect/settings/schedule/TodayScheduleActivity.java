/*
 * Fills in the library today schedule screen with this app's layout, colors and helper parts. It
 * also supplies this package's StatusActivity and TimeslotActivity as the status and timeslot
 * classes it asks for.
 */
package com.welsanor.frsipmobile.aspenconnect.settings.schedule;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.settings.status.StatusActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.timeslot.TimeslotActivity;
import com.welsanor.settings.schedule.RootTodayScheduleActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;

import unnamed.ScheduleHelperBase;
import unnamed.ScheduleHelperFragment;
import unnamed.TodayScheduleFragment;
import unnamed.TodayScheduleFragmentBase;

public class TodayScheduleActivity extends RootTodayScheduleActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_today_schedule;
    }

    @Override
    public Class<? extends RootStatusActivity> getStatusActivityClass2() {
        return StatusActivity.class;
    }

    @Override
    public Class<? extends RootTimeslotActivity> getTimeslotActivityClass2() {
        return TimeslotActivity.class;
    }

    @Override
    public int getThemeRes() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public int getTabBackgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    public TodayScheduleFragmentBase getScheduleRepository() {
        // Returns a new fragment from TodayScheduleFragment.newInstance on each call.
        return TodayScheduleFragment.newInstance();
    }

    @Override
    public ScheduleHelperBase getScheduleHelper() {
        // Also built anew on each call, through ScheduleHelperFragment.newInstance.
        return ScheduleHelperFragment.newInstance();
    }

    @Override
    public int getTabIndicatorColor() {
        // Returns a literal integer instead of an R reference. getTabSelectedColor returns the
        // same value, so the indicator and the selected tab match.
        return 17170443;
    }

    @Override
    public int getTabSelectedColor() {
        return 17170443;
    }

    @Override
    public int getTabUnselectedColor() {
        // Uses a different literal from the selected color, so unselected tabs are told apart from
        // the selected one.
        return 17170440;
    }
}
