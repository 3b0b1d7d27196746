package unnamed;

import android.app.Application;
import android.content.Context;

import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

import java.util.List;

import org.linphone.setup.LoginFragmentBase;

/**
 * A presenter over the account's call settings: {@link #start()} loads today's schedule and reports through
 * {@link #onLoadComplete(boolean, boolean, String)}.
 */
public abstract class BaseCallPresenter extends BasePresenter {
    public Context context;
    public final SettingsView settingsView;
    public final AccountManager2 callAccountManager;
    /** The mode of today's schedule last loaded (see {@link #getImageOption()}). */
    public int todayScheduleMode = 99;

    public BaseCallPresenter(Application application, SettingsView view, AccountManager2 accountManager) {
        context = application;
        settingsView = view;
        callAccountManager = accountManager;
    }

    @Override
    public void start() {
        callAccountManager.loadSchedules(new ScheduleCallback() {
            @Override
            public void onSchedulesLoaded(List<ScheduleEntry> schedules, int mode) {
                todayScheduleMode = mode;
                onLoadComplete(true, false, null);
            }

            @Override
            public void onLoadError(boolean forbidden, String message) {
                onLoadComplete(false, forbidden, message);
            }
        });
    }

    public abstract void onLoadComplete(boolean success, boolean noPermission, String message);

    /**
     * @return the signed-in SIP accounts
     */
    public List<ServerCredentials> getSipAccounts() {
        return LoginFragmentBase.profiles;
    }

    /**
     * @return the mode of today's schedule: -1 a status made current, 2 a fetched schedule, 0 (an override) or 99
     * the followed schedule
     */
    public int getImageOption() {
        return todayScheduleMode;
    }

    public abstract Class<? extends FrsipStatusActivity> getStatusActivityClass();

    public abstract Class<? extends FrsipTimeslotActivity> getTimeslotActivityClass();

    public abstract Class<? extends FrsipTodayScheduleActivity> getTodayScheduleActivityClass();
}
