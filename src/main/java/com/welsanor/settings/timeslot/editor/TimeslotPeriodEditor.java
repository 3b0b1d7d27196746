/*
 * Holds the working list of periods and sends it to a PeriodsView as TimeslotAdapter items each
 * time the list changes. It registers itself with the view, sends the list once on the first
 * start, and passes item clicks on to a PeriodClickListener with the clicked period.
 */
package com.welsanor.settings.timeslot.editor;

import android.content.Context;

import com.welsanor.settings.timeslot.TimeslotAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.Period;
import unnamed.PeriodsPresenter;
import unnamed.PeriodsView;

/**
 * Presenter that keeps the list of periods and passes it to the view.
 * Forwards period clicks to the listener.
 */

public class TimeslotPeriodEditor implements PeriodsPresenter {

    interface PeriodClickListener {
        void onPeriodClicked(int index, Period event);
    }

    PeriodClickListener listener;
    private Context context;
    private List<Period> periods = new ArrayList<>();
    private final PeriodsView view;
    private boolean firstLoad = true;

    public TimeslotPeriodEditor(
            Context context,
            PeriodsView view,
            PeriodClickListener clickListener,
            List<Period> periods) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.listener = clickListener;
        // The given list is copied, so later edits change only this presenter's list.
        this.periods.addAll(periods);
    }

    @Override
    public void start() {
        // Only the first start sends the list, with index 0.
        if (firstLoad) {
            notifyPeriodsChanged(0);
            firstLoad = false;
        }
    }

    public void addPeriod(Period period) {
        // Handle the first addition case.
        if (periods.size() == 0) {
            periods.add(period);
        } else {
            // The last element is duplicated one slot earlier, then the last slot is overwritten.
            // Example: [A,B] becomes [A,B,B] and then [A,B,P], so the new period ends up appended.
            periods.add(periods.size() - 1, periods.get(periods.size() - 1));
            periods.set(periods.size() - 1, period);
        }

        notifyPeriodsChanged(periods.size() - 1);
    }

    void removePeriod(int index) {
        periods.remove(index);
        notifyPeriodsChanged(index);
    }

    void replacePeriod(int index, Period event) {
        periods.set(index, event);
        notifyPeriodsChanged(index);
    }

    private void notifyPeriodsChanged(int index) {
        List<TimeslotAdapter.TimeslotItem> timeslotItems = new ArrayList<>();
        for (Period period :
                periods) {
            // Every item gets the same index: the position that just changed.
            timeslotItems.add(
                    new TimeslotAdapter.TimeslotItem(null, period, index)
            );
        }

        view
                .showPeriods(timeslotItems, index);
    }

    public List<Period> getPeriods() {
        // Returns the live list, not a copy. buildTimeslot reads it directly.
        return periods;
    }

    @Override
    public void onItemClicked(int index) {
        if (listener != null) {
            listener.onPeriodClicked(index, periods.get(index));
        }
    }
}
