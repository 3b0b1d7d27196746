package unnamed;

import android.content.Context;

/**
 * Adds, changes or removes one period of a timeslot through its dialog, and tells the listener.
 */
public class TimePeriodPresenter {

    public interface PeriodListener {
        void onPeriodAdded(Period period);

        void onPeriodChanged(int index, Period period);

        void onPeriodRemoved(int index);
    }

    private final TimePeriodEditorFragment view;
    private final PeriodListener listener;
    private int index = -1;
    // The period shown; null when one is added.
    private Period period;
    private boolean readOnly;

    public TimePeriodPresenter(Context context, TimePeriodEditorFragment view, PeriodListener listener) {
        this.view = view;
        this.listener = listener;
        this.view.setPresenter(this);
    }

    public TimePeriodPresenter(Context context, TimePeriodEditorFragment view, PeriodListener listener, int index, Period period, boolean readOnly) {
        this(context, view, listener);
        this.index = index;
        this.period = period;
        this.readOnly = readOnly;
    }

    public void start() {
        view.showPeriod(period, readOnly);
    }

    /** @param edited the period as the dialog now shows it */
    public void save(Period edited) {
        if (period == null) {
            listener.onPeriodAdded(edited);
        } else {
            edited.name = period.name;
            edited.description = period.description;
            listener.onPeriodChanged(index, edited);
        }
        view.dismiss();
    }

    public void delete() {
        listener.onPeriodRemoved(index);
        view.dismiss();
    }
}
