/*
 * Stores one presence view model in a static field and sends the status, timeslot and today
 * schedule screens to this app's activities. Callers go through Factory2.getOrCreate;
 * SettingsCategoryActivity is the caller shown here.
 */
package com.welsanor.frsipmobile.aspenconnect.settings;

import android.app.Application;

import com.welsanor.frsipmobile.aspenconnect.settings.schedule.TodayScheduleActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.status.StatusActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.timeslot.TimeslotActivity;
import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

import unnamed.PresenceViewModel;
import unnamed.AccountManager2;

/**
 * A subclass of {@link PresenceViewModel} that points the status, timeslot and today schedule
 * screens at this app's activities. One instance is shared through {@link #factory}.
 */
public final class AspenSettings extends PresenceViewModel {
    /**
     * Holds whatever setInstance last stored, or a value written by direct assignment, since the
     * field is public. While it is null, the next getOrCreate builds a new object.
     */
    public static PresenceViewModel instance;

    public static final Factory2 factory = new Factory2();

    public AspenSettings(Application application, AccountManager2 scheduleRepository,
                         boolean letOtherSeeViaPresence) {
        super(application, scheduleRepository, letOtherSeeViaPresence);
    }

    public static final PresenceViewModel getInstance() {
        return instance;
    }

    public static final void setInstance(PresenceViewModel viewModel) {
        instance = viewModel;
    }

    @Override
    public Class<? extends FrsipStatusActivity> getStatusActivity() {
        return StatusActivity.class;
    }

    @Override
    public Class<? extends FrsipTimeslotActivity> getTimeslotActivity() {
        return TimeslotActivity.class;
    }

    @Override
    public Class<? extends FrsipTodayScheduleActivity> getScheduleActivity() {
        return TodayScheduleActivity.class;
    }

    public static final class Factory2 {
        public Factory2() {
        }

        // Reuses the shared instance, creating it on first use.
        public final PresenceViewModel getOrCreate(Application application, AccountManager2 scheduleRepository, boolean letOtherSeeViaPresence) {
            PresenceViewModel current;
            // Once an object is stored, it is reused and the new arguments are dropped. For
            // example, a first call with letOtherSeeViaPresence true and a later call with false
            // both get the object built with true.
            if (AspenSettings.getInstance() != null) {
                current = AspenSettings.getInstance();
            } else {
                current = new AspenSettings(application, scheduleRepository, letOtherSeeViaPresence);
            }

            // When an object is reused, this writes back the same value and changes nothing. After
            // a creation, it makes the new object the shared one.
            AspenSettings.setInstance(current);
            return AspenSettings.getInstance();
        }
    }
}
