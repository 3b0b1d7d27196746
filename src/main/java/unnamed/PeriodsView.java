package unnamed;

import com.welsanor.settings.timeslot.TimeslotAdapter;

import java.util.List;

/**
 * Shows the periods of a timeslot.
 */
public interface PeriodsView {
    void setPresenter(PeriodsPresenter presenter);

    /** @param index the period to bring into view */
    void showPeriods(List<TimeslotAdapter.TimeslotItem> items, int index);
}
