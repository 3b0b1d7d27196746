/*
 * Loads the schedule for one tab and turns it into a flat list of step rows plus section headers
 * for a ScheduleView. start marks the view as refreshing and asks AccountManager2 for the entries.
 * The callback records the entries, whether an override is on, and which entry is selected, then
 * notifies the listener and, if the view is still active, shows the rows.
 */
package com.welsanor.settings.today.schedule;

import android.content.Context;

import welsanor.com.root.R;
import com.welsanor.settings.today.schedule.ScheduleSectionAdapter.SectionItem;
import com.welsanor.settings.today.schedule.StatusAdapter.StatusItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.ScheduleCallback;
import unnamed.ScheduleEntry;
import unnamed.Status;
import unnamed.Step;
import unnamed.TodayPresenter;

public class SchedulePresenter implements TodayPresenter {

    public final ScheduleView view;
    /**
     * Cleared at the start of every load, so it stays false until a load succeeds.
     */
    public boolean overridden = false;
    public List<ScheduleEntry> statuses;
    public AccountManager2 settingsHelper;
    /**
     * Set from the tab position. It selects which steps getSteps returns, and type 1 also enables
     * the placeholder row.
     */
    public int type;
    public Context context;
    public ScheduleEntry selectedStatus;
    public ScheduleListener listener;

    public interface ScheduleListener {
        void refreshMenu();
    }

    public SchedulePresenter(
            Context context,
            ScheduleView view,
            AccountManager2 settingsHelper,
            int type,
            ScheduleListener listener) {

        this.context = context;
        this.view = view;
        // The presenter registers itself here, so the view has its presenter as soon as this
        // constructor returns.
        view.setPresenter(this);
        this.settingsHelper = settingsHelper;
        this.type = type;
        this.listener = listener;
    }

    @Override public void start() {
        view.setRefreshing(true);
        overridden = false;
        settingsHelper.loadSchedules(new ScheduleCallback() {
            @Override
            public void onSchedulesLoaded(List<ScheduleEntry> statuses, int overrideId) {
                // The override flag is true only when the loaded overrideId equals 0.
                overridden = overrideId == 0;
                SchedulePresenter.this.statuses = statuses;
                List<StatusItem> items = new ArrayList<>();
                List<SectionItem> sections = new ArrayList<>();
                // itemPosition is where the current entry's section starts in the flat items list.
                // Before each entry it advances by the previous entry's row count. For example,
                // with types other than 1 and entries of 2, 0 and 3 steps, the sections start at
                // 0, 2 and 2.
                int activePosition = 0;
                int sectionItemCount = 0;
                int itemPosition = 0;

                for (int i = 0; i < statuses.size(); i += 1) {
                    ScheduleEntry status = statuses.get(i);
                    Status timeslot = status.getStatus();
                    itemPosition += sectionItemCount;
                    sections.add(new SectionItem(itemPosition, status));

                    // If several entries are active the last one wins, and if none is active the
                    // scroll target stays 0.
                    if (status.isActive()) {
                        activePosition = itemPosition;
                    }

                    List<Step> steps = timeslot.getSteps(type);

                    if (type == 1) {
                        // For type 1, an entry with no steps but a non-empty name gets one
                        // placeholder row of a plain Step(1) at index 0, and it counts as one row
                        // for the next section offset.
                        if (steps.size() == 0 && !timeslot.getName().isEmpty()) {
                            items.add(new StatusItem(timeslot, new Step(1), 0, status));
                            sectionItemCount = 1;
                        } else {
                            for (int j = 0; j < steps.size(); j += 1) {
                                Step step = steps.get(j);
                                items.add(new StatusItem(timeslot, step, j, status));
                            }
                            sectionItemCount = steps.size();
                        }
                    } else {
                        for (int j = 0; j < steps.size(); j += 1) {
                            Step step = steps.get(j);
                            items.add(new StatusItem(timeslot, step, j, status));
                        }
                        sectionItemCount = steps.size();
                    }

                    // When the override flag is set, the last entry with a non-empty note becomes
                    // the selected status.
                    if (overridden && !status.getNote().isEmpty()) {
                        selectedStatus = status;
                    }
                }


                // The listener is notified before the view check, so the activity menu updates
                // even when this tab's view is inactive.
                if (listener != null) {
                    listener.refreshMenu();
                }

                // Rows and the refresh state are pushed only while the view reports itself active.
                if (view.isActive()) {
                    view.showSchedule(items, sections, activePosition);
                    view.setRefreshing(false);
                }
            }

            @Override public void onLoadError(boolean authenticationError, String errorMessage) {
                if (listener != null) {
                    listener.refreshMenu();
                }
                if (view.isActive()) {
                    // Only authentication errors show a message, and other errors just stop the
                    // spinner. statuses keeps whatever the last successful load left.
                    if (authenticationError) {
                        view.showMessage(context.getString(R.string.numbering_plan_no_permission_message));
                    }
                    view.setRefreshing(false);
                }
            }
        });
    }

    @Override public boolean isEmpty() {
        // True both before the first successful load and after a load that returned no entries.
        return statuses == null || statuses.size() == 0;
    }

    public ScheduleEntry getSelectedStatus() {
        return selectedStatus;
    }

    public boolean isOverridden() {
        return overridden;
    }
}
