/*
 * Extends the shared settings presenter with this app's choices. Every constructor argument goes
 * to the base unchanged, the three getters return this app's status, timeslot and today's-schedule
 * activity classes, and signOut only opens a dialog.
 */
package unnamed;

import android.app.Application;

import com.welsanor.frsipmobile.aspenconnect.settings.schedule.TodayScheduleActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.status.StatusActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.timeslot.TimeslotActivity;
import com.welsanor.settings.schedule.RootTodayScheduleActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;

/**
 * The app's settings presenter: points the status, timeslot and schedule entries at this app's screens.
 */
public class SettingsPresenter extends AbstractSettingsPresenter {

    public SettingsPresenter(Application application, SettingsView view,
                             AccountManager2 accountManager, boolean ringingEnabled,
                             boolean notifyEnabled, boolean eventsEnabled,
                             boolean simpleMode, boolean endCallOnBack, boolean scheduleMode,
                             CallActions callActions, PermissionsValidator imagePicker) {
        super(application, view, accountManager, ringingEnabled, notifyEnabled, eventsEnabled,
                simpleMode, endCallOnBack, scheduleMode, callActions, imagePicker);
    }

    /** Signing out asks first whether to sign out of this device or of all devices. */
    @Override
    public void signOut() {
        // Nothing is signed out here; the view's dialog is the only effect of this call.
        view.showSignOutDialog();
    }

    @Override
    public Class<? extends RootStatusActivity> getStatusActivity() {
        // The return types admit only subclasses of the Root activities, and each getter returns
        // one fixed class.
        return StatusActivity.class;
    }

    @Override
    public Class<? extends RootTimeslotActivity> getTimeslotActivity() {
        return TimeslotActivity.class;
    }

    @Override
    public Class<? extends RootTodayScheduleActivity> getScheduleActivity() {
        return TodayScheduleActivity.class;
    }
}
