package unnamed;

import android.app.Application;
import android.content.Context;

import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

import java.util.List;
import java.util.Map;

import org.linphone.setup.LoginFragmentBase;

/**
 * A presenter over the account's call settings: {@link #start()} loads them and reports through
 * {@link #onLoadComplete(boolean, boolean, String)}.
 */
public abstract class BaseCallPresenter extends BasePresenter {
    public Context context;
    public final SettingsView settingsView;
    public final AccountManager2 callAccountManager;

    public BaseCallPresenter(Application application, SettingsView view, AccountManager2 accountManager) {
        context = application;
        settingsView = view;
        callAccountManager = accountManager;
    }

    @Override
    public void start() {
        callAccountManager.load(new StatusesAndTimeslotsCallback() {
            @Override
            public void onLoaded(Map<String, Status> statuses, Map<String, Timeslot> timeslots) {
                onLoadComplete(true, false, null);
            }

            @Override
            public void onError(boolean forbidden, String message) {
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
     * @return the schedule option saved for the account: -1 an account's own status, 2 a fetched
     * schedule, 0 or 99 the followed schedule
     */
    public int getImageOption() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("preference_schedule_option", 0);
    }

    public abstract Class<? extends FrsipStatusActivity> getStatusActivityClass();

    public abstract Class<? extends FrsipTimeslotActivity> getTimeslotActivityClass();

    public abstract Class<? extends FrsipTodayScheduleActivity> getTodayScheduleActivityClass();
}
