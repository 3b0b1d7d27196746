/*
 * Adapts FrsipTodayScheduleActivity to this app. Each hook the base class asks for is answered by
 * forwarding to an abstract getter that a concrete subclass supplies, or by a value read through
 * AppUtils. Its only own behaviour is tinting the status bar after the base onCreate. Nothing is
 * cached, so every hook call asks the subclass again.
 */
package com.welsanor.settings.schedule;

import android.os.Bundle;

import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;
import com.welsanor.settings.today.schedule.TodayScheduleFragment;

import unnamed.AppUtils;
import unnamed.OverrideDialog;
import unnamed.ScheduleHelperBase;
import unnamed.TodayScheduleFragmentBase;

/**
 * Fills in the hooks of {@link FrsipTodayScheduleActivity} from the app's screens, colours,
 * schedule tab and override dialog, and from {@link AppUtils}.
 */
public abstract class RootTodayScheduleActivity extends FrsipTodayScheduleActivity {

    /**
     * Backs getStatusActivityClass, so the status screen must be a RootStatusActivity subclass.
     */
    public abstract Class<? extends RootStatusActivity> getStatusActivityClass2();

    public abstract Class<? extends RootTimeslotActivity> getTimeslotActivityClass2();

    public abstract int getThemeRes();

    public abstract int getTabBackgroundColor();

    public abstract TodayScheduleFragmentBase getScheduleRepository();

    public abstract ScheduleHelperBase getScheduleHelper();

    public abstract int getTabIndicatorColor();

    public abstract int getTabSelectedColor();

    public abstract int getTabUnselectedColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getThemeRes is passed as a colour resource; 0 means none and falls back to the platform
        // black.
        AppUtils.setStatusBarColor(this, getThemeRes() == 0 ? android.R.color.black : getThemeRes());
    }

    @Override
    public int getBackgroundColorRes() {
        return getTabBackgroundColor();
    }

    @Override
    public int getTabTextColorRes() {
        return getTabUnselectedColor();
    }

    @Override
    public int getSelectedTabTextColorRes() {
        return getTabSelectedColor();
    }

    @Override
    public int getIndicatorColorRes() {
        return getTabIndicatorColor();
    }

    @Override
    public int getSettingsType() {
        // The server timezone offset from AppUtils, narrowed to int by the cast.
        return (int) AppUtils.getServerTimezoneOffset(this);
    }

    @Override
    public boolean isStatusEnabled() {
        // True exactly when AppUtils reports the HTTP numbering plan.
        return AppUtils.isHttpNumberingPlan(this);
    }

    @Override
    public Class<? extends FrsipTimeslotActivity> getTimeslotActivityClass() {
        return getTimeslotActivityClass2();
    }

    @Override
    public Class<? extends FrsipStatusActivity> getStatusActivityClass() {
        return getStatusActivityClass2();
    }

    @Override
    public OverrideDialog createOverrideDialog() {
        // Handed straight through, so the subclass's getScheduleHelper decides whether each call
        // returns a new dialog.
        return getScheduleHelper();
    }

    @Override
    public TodayScheduleFragment createTabFragment() {
        return getScheduleRepository();
    }
}
