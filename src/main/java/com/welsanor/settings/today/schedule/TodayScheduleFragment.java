/*
 * Displays one tab of today's schedule as a list with swipe-to-refresh. The presenter is set from
 * outside through setPresenter and restarted on resume, on swipe, and when the tab becomes visible
 * with no data. showSchedule wraps a new StatusAdapter in the subclass's section adapter, installs
 * it and scrolls to the active entry. Refresh changes are posted to the swipe layout and skipped
 * until its views exist.
 */
package com.welsanor.settings.today.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import welsanor.com.root.R;
import com.welsanor.settings.today.schedule.ScheduleSectionAdapter.SectionItem;
import com.welsanor.settings.today.schedule.StatusAdapter.StatusItem;

import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.TodayPresenter;

public abstract class TodayScheduleFragment extends Fragment implements ScheduleView {

    public static final String TAG = TodayScheduleFragment.class.getSimpleName();

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public ScheduleSectionAdapter scheduleAdapter;
    public StatusAdapter statusAdapter;
    public TodayPresenter presenter;

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView, so any setRefreshing call before this
        // point finds swipeRefreshLayout null and returns.
        recyclerView = getView().findViewById(R.id.rvStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        swipeRefreshLayout = getView().findViewById(R.id.srlTodaySchedule);
        // A colour resource of 0 falls back to black, and the one colour fills all three slots of
        // the spinner scheme.
        int progressColor = getProgressColorRes() == 0 ?
                android.R.color.black : getProgressColorRes();
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), progressColor),
                ContextCompat.getColor(requireContext(), progressColor),
                ContextCompat.getColor(requireContext(), progressColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A swipe reloads through the presenter, which calls setRefreshing(false) when the
                // load ends.
                presenter.start();
            }
        });
    }

    public abstract int getProgressColorRes();

    public abstract ScheduleSectionAdapter createListAdapter(
            Context context, RecyclerView.Adapter contentAdapter);

    @Override public void setPresenter(TodayPresenter presenter) {
        // The presenter must be set before onResume, a swipe or a visibility change, since each of
        // those calls it directly.
        this.presenter = presenter;
    }

    @Override public void onResume() {
        super.onResume();
        // Each resume reloads this tab.
        presenter.start();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only for an attached fragment that becomes visible while the presenter has no
        // entries, meaning it has not loaded yet, its load failed, or it returned none.
        if (isAdded() && isVisibleToUser && presenter.isEmpty()) {
            presenter.start();
        }
    }

    @Override public void setRefreshing(boolean refreshing) {
        if (getView() == null || swipeRefreshLayout == null) {
            return;
        }
        setRefreshingLater(refreshing);
    }

    public final void setRefreshingLater(final boolean refreshing) {
        // Posting runs the change on the UI thread through the view's message queue rather than
        // inside the caller.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void showSchedule(List<StatusItem> statuses, List<SectionItem> sections,
                             int selectedPosition) {
        // Both adapters are rebuilt on every call. The null listener leaves rows without a click
        // handler.
        statusAdapter = new StatusAdapter(getContext(), statuses, null);
        // The array is sized to the list, so toArray fills this array rather than allocating
        // another.
        SectionItem[] array = new SectionItem[sections.size()];
        scheduleAdapter = createListAdapter(getContext(), statusAdapter);
        scheduleAdapter.setSections(sections.toArray(array));
        recyclerView.setAdapter(scheduleAdapter);
        // The position is the offset the presenter worked out for the active entry.
        recyclerView.scrollToPosition(selectedPosition);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}
