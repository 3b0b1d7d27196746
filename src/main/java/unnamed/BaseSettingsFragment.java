package unnamed;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * A settings screen built from a preference XML, with the schedule entries (status, pickup group,
 * today's schedule, timeslots) that the numbering plan shows or hides.
 */
public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {
    public BasePresenter basePresenter;

    public abstract int getPreferencesResId();

    public abstract Preference getStatusPreference();

    public abstract Preference getPickupGroupPreference();

    public abstract Preference getTodaySchedulePreference();

    public abstract Preference getTimeslotPreference();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(getPreferencesResId(), rootKey);
    }

    public void setPresenter(BasePresenter presenter) {
        basePresenter = presenter;
    }

    public void setScheduleVisible(boolean visible) {
        Preference[] schedulePreferences = {getStatusPreference(), getPickupGroupPreference(),
                getTodaySchedulePreference(), getTimeslotPreference()};
        for (Preference preference : schedulePreferences) {
            if (preference != null) {
                preference.setVisible(visible);
            }
        }
    }

    public void setAdvancedVisible(boolean visible) {
        Preference pickupGroup = getPickupGroupPreference();
        if (pickupGroup != null) {
            pickupGroup.setVisible(visible);
        }
    }

    /**
     * The messaging login is done: the subclass reloads what depends on it.
     */
    public void onLoginFinished() {
    }
}
