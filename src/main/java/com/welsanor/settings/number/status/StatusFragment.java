/*
 * Shows one page of statuses in a RecyclerView, wrapped by a subclass-made sectioned adapter that
 * adds a header for each status. The presenter is injected through setPresenter, started in
 * onResume and reloaded by swipe-to-refresh. It pushes results back through showStatuses and
 * setLoading. A step row click goes to onEditStep, a header click to onEditStatus, and the status
 * click listener to onAddStatus.
 */
package com.welsanor.settings.number.status;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import welsanor.com.root.R;

import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.Status;
import unnamed.StatusPresenterContract;

public abstract class StatusFragment extends Fragment implements StatusView {
    public static final String TAG = StatusFragment.class.getSimpleName();

    public RecyclerView recyclerView;
    public StatusAdapter adapter;
    public SectionedStatusAdapter sectionAdapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set through setPresenter before onResume; onResume and the refresh listener dereference it.
     */
    public StatusPresenterContract presenter;

    /**
     * Passed to createSectionAdapter; each call asks the presenter to add a step to the given
     * status.
     */
    public OnStatusClickListener itemClickListener = new OnStatusClickListener() {
        @Override
        public void onStatusClick(Status status) {
            presenter.onAddStatus(status);

        }
    };

    public abstract int getRefreshColor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (RecyclerView) getView().findViewById(R.id.rvStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.srlTodaySchedule);

        // Colour resource id where 0 falls back to black.
        int color = getRefreshColor() != 0 ? getRefreshColor() : android.R.color.black;

        // The same colour is given three times, so the refresh spinner shows a single colour.
        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), color),
                ContextCompat.getColor(getActivity(), color),
                ContextCompat.getColor(getActivity(), color));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadStatuses();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.start();
    }

    @Override
    public void setLoading(boolean loading) {
        // The presenter may report after the view is gone or before onActivityCreated has found
        // swipeRefresh, so both are checked.
        if (getView() != null && swipeRefresh != null) {
            setRefreshing2(loading);
        }
    }

    public final void setRefreshing2(final boolean refreshing) {
        // Posting queues the change on the view's UI thread instead of applying it within the
        // caller's current work.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void showStatuses(List<StatusAdapter.StatusItem> statusList, List<SectionedStatusAdapter.StatusSection> sectionList) {
        adapter = new StatusAdapter(getActivity(), statusList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position in the sectioned adapter, which counts the header rows too.
                int wrappedPosition = recyclerView.getChildAdapterPosition(v);

                // Converted to an index into statusList, because adapter.getItem knows nothing of
                // headers.
                int position = sectionAdapter.toWrappedPosition(wrappedPosition);

                StatusAdapter.StatusItem item = adapter.getItem(position);

                presenter.onEditStep(item.getStatus(), item.getStep(), item.getPosition());
            }
        });

        // Sized to the list so toArray fills this array instead of allocating another.
        SectionedStatusAdapter.StatusSection[] sections = new SectionedStatusAdapter.StatusSection[sectionList.size()];

        sectionAdapter = createSectionAdapter(getActivity(), adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);

                // A header's position maps straight to the status it heads.
                Status numberingPlan = sectionAdapter.getStatusAt(position);

                presenter.onEditStatus(numberingPlan);
            }
        }, itemClickListener);

        sectionAdapter.setSections(sectionList.toArray(sections));

        // Each showStatuses call builds new adapters and replaces the old ones.
        recyclerView.setAdapter(sectionAdapter);
    }

    public abstract SectionedStatusAdapter createSectionAdapter(Context context, RecyclerView.Adapter adapter, View.OnClickListener adapterClickListener, OnStatusClickListener itemClickListener);

    public interface OnStatusClickListener {
        void onStatusClick(Status status);
    }

    @Override
    public void showError(String s) {

    }

    @Override
    public void setPresenter(StatusPresenterContract presenter) {
        this.presenter = presenter;
    }
}
