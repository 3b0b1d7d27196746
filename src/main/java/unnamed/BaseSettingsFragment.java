package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.welsanor.settings.pickupgroup.PickupGroupSelectionActivity;

/**
 * A settings screen built from a preference XML, with the schedule entries (status, pickup group,
 * today's schedule, timeslots) that the numbering plan shows or hides; the pickup group entry opens its selection.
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
        opensScreen(getStatusPreference(), 0);
        opensScreen(getTodaySchedulePreference(), 1);
        opensScreen(getTimeslotPreference(), 2);
        Preference pickupGroup = getPickupGroupPreference();
        if (pickupGroup != null) {
            pickupGroup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference clicked) {
                    startActivity(new Intent(getActivity(), PickupGroupSelectionActivity.class));
                    return true;
                }
            });
        }
    }

    /** A tap on the entry opens the presenter's status (0), today's schedule (1) or timeslot (2) screen. */
    public void opensScreen(Preference preference, final int screen) {
        if (preference == null) {
            return;
        }
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference clicked) {
                BaseCallPresenter presenter = (BaseCallPresenter) basePresenter;
                startActivity(new Intent(getActivity(), screen == 0 ? presenter.getStatusActivityClass()
                        : screen == 1 ? presenter.getTodayScheduleActivityClass() : presenter.getTimeslotActivityClass()));
                return true;
            }
        });
    }

    /** The schedule entries and the calls category (forwarding, pickup group) show while the numbering plan is served over HTTP. */
    @Override
    public void onResume() {
        super.onResume();
        setAdvancedVisible(AppUtils.isHttpNumberingPlan(requireContext()));
        setScheduleVisible(AppUtils.isHttpNumberingPlan(requireContext()));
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
