/*
 * Loads every numbering plan through AccountManager2 for one page index. It flattens the plans
 * into StatusItem rows plus section starts for a StatusView. The fragment's clicks are forwarded
 * to StatusHost together with this page index, and a click blocks further clicks for one second.
 * start reloads only on its first call or when the manager reports changes.
 */
package com.welsanor.settings.number.status;

import android.content.Context;
import android.os.Handler;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.Status;
import unnamed.NumberingPlansCallback;
import unnamed.StatusPresenterContract;
import unnamed.Step;

public class StatusPresenter implements StatusPresenterContract {
    public Context context;
    public StatusHost host;

    /**
     * True until the first start has called loadStatuses.
     */
    public boolean needsLoad = true;
    /**
     * Cleared by throttleClicks and set again one second later; the click handlers do nothing
     * while it is false.
     */
    public boolean clickEnabled = true;

    public final StatusView view;
    public AccountManager2 statusManager;
    public int pageIndex;

    public StatusPresenter(Context context, StatusView view, AccountManager2 statusManager, int pageIndex, StatusHost host) {
        this.context = context;
        this.view = view;
        // Links the view to this presenter, so the view can call back before start runs.
        this.view.setPresenter(this);
        this.statusManager = statusManager;
        this.pageIndex = pageIndex;
        this.host = host;
    }

    @Override
    public void loadStatuses() {
        view.setLoading(true);

        statusManager.loadNumberingPlans(new NumberingPlansCallback() {
            @Override
            public void onLoaded(final Map<String, Status> statusMap) {
                // create list of status items and then set it to adapter
                List<StatusAdapter.StatusItem> statusList = new ArrayList<>();
                List<SectionedStatusAdapter.StatusSection> sections = new ArrayList<>();

                // currentPos is the first row of each status and totalAdded the row count of the
                // previous one. E.g. on page 1, statuses with 2, 0 and 3 steps start at rows 0, 2
                // and 3, since the empty status still takes its placeholder row.
                int currentPos = 0;
                int totalAdded = 0;

                // loop through status
                for (Map.Entry<String, Status> statusEntry : statusMap.entrySet()) {
                    // add start of section here, and then steps
                    currentPos += totalAdded;
                    sections.add(new SectionedStatusAdapter.StatusSection(currentPos, statusEntry.getValue()));

                    List<Step> list = statusEntry.getValue().getSteps(pageIndex);

                    // on the second page a status without steps still gets one placeholder step
                    if (pageIndex == 1 && list.size() == 0) {
                        // The placeholder is a plain Step at position 0, which the activity's
                        // onEditStep ignores.
                        statusList.add(new StatusAdapter.StatusItem(statusEntry.getValue(), new Step(1), 0));
                        totalAdded = 1;
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            Step step = list.get(i);

                            StatusAdapter.StatusItem item = new StatusAdapter.StatusItem(statusEntry.getValue(), step, i);
                            statusList.add(item);
                        }

                        totalAdded = list.size();
                    }
                }

                // The rows are dropped and loading is not cleared if the view is no longer active.
                if (view.isActive()) {
                    view.showStatuses(statusList, sections);
                    view.setLoading(false);
                }
            }

            @Override
            public void onError(boolean error, String message) {
                if (view.isActive()) {
                    // When the error flag is false no message is shown, but loading still stops.
                    if (error) {
                        view.showError(context.getString(R.string.numbering_plan_no_permission_message));
                    }

                    view.setLoading(false);
                }
            }
        });
    }

    @Override
    public void onEditStatus(Status numberingPlan) {
        if (host != null && clickEnabled) {
            host.onEditStatus(numberingPlan.getId());

            throttleClicks();
        }
    }

    @Override
    public void onAddStatus(Status numberingPlan) {
        if (host != null && clickEnabled) {
            host.onAddStep(numberingPlan, pageIndex);

            throttleClicks();
        }
    }

    @Override
    public void start() {
        // needsLoad is cleared as soon as the load starts, whether or not it later succeeds.
        if (needsLoad || statusManager.hasChanges()) {
            loadStatuses();
            needsLoad = false;
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
     * as the main thread; clicks reopen after 1000 ms.
     */
    public final void throttleClicks() {
        clickEnabled = false;

        // subsequent clicks within given time are ignored
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 1000);
    }

    @Override
    public void onEditStep(Status status, Step step, int position) {
        if (host != null && clickEnabled) {
            host.onEditStep(status, step, position, pageIndex);

            throttleClicks();
        }
    }

    /**
     * Implemented by FrsipStatusActivity; each call carries this presenter's page index where the
     * host needs it.
     */
    public interface StatusHost {
        void onEditStatus(String statusId);

        void onEditStep(Status status, Step step, int position, int pageIndex);

        void onAddStep(Status status, int pageIndex);
    }
}
