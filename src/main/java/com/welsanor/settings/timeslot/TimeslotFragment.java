/*
 * Loads statuses and timeslots through an AccountManager2 and shows the timeslots in sections, one
 * per timeslot, with its periods as rows beneath. A subclass supplies the section adapter that
 * wraps the TimeslotAdapter of periods. Loading runs on the first resume, on later resumes when
 * the manager reports changes, and on swipe-to-refresh. A tap on a period or a section opens its
 * timeslot through the host RootTimeslotActivity.
 */
package com.welsanor.settings.timeslot;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.AppUtils;
import unnamed.CallSettingsManager;
import unnamed.Status;
import unnamed.StatusesAndTimeslotsCallback;
import unnamed.Timeslot;

/**
 * The timeslots, each a section with its periods; a timeslot opens in the editor of the host
 * {@link RootTimeslotActivity}, its status in the status editor.
 */
public abstract class TimeslotFragment extends Fragment {

    /**
     * Callbacks handed to the section adapter for taps on a timeslot or on a status.
     */
    public interface FragmentListener {
        void onTimeslotSelected(Timeslot timeslot);

        void onStatusSelected(String statusId);
    }

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TimeslotAdapter adapter;
    public TimeslotSectionAdapter sectionAdapter;
    public AccountManager2 timeslotManager;
    /**
     * True until the first load, so the first resume always loads.
     */
    public boolean needsLoad = true;

    public FragmentListener fragmentListener = new FragmentListener() {
        @Override
        public void onTimeslotSelected(Timeslot timeslot) {
            getTimeslotActivity().openEditor(timeslot.getId());
        }

        @Override
        public void onStatusSelected(String statusId) {
            Intent intent = new Intent(getActivity(), getTimeslotActivity().getRootStatusEditorClass());
            intent.putExtra("com.welsanor.settings.number.stastus.editor.FrsipStatusEditorActivity.STATUS_ID", statusId);
            startActivity(intent);
        }
    };

    protected abstract TimeslotSectionAdapter createGroupAdapter(
            Context context,
            RecyclerView.Adapter wrappedAdapter,
            View.OnClickListener listener,
            FragmentListener fragmentListener);

    public RootTimeslotActivity getTimeslotActivity() {
        // The cast fails unless the host activity is a RootTimeslotActivity.
        return (RootTimeslotActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rvStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefresh = view.findViewById(R.id.srlTodaySchedule);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTimeslots();
            }
        });

        // Built here so it exists before onResume. The settings manager gets the numbering plan
        // flag and the server timezone offset, narrowed to int.
        timeslotManager = AccountManager2.getInstance(getActivity(), CallSettingsManager.Companion.create(
                getActivity(),
                AppUtils.isHttpNumberingPlan(getActivity()),
                (int) AppUtils.getServerTimezoneOffset(getActivity())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsLoad is cleared once the load starts, so later resumes reload only when hasChanges
        // reports edits.
        if (needsLoad || timeslotManager.hasChanges()) {
            loadTimeslots();
            needsLoad = false;
        }
    }

    public void loadTimeslots() {
        // Switched off again in both callbacks.
        swipeRefresh.setRefreshing(true);
        timeslotManager.load(new StatusesAndTimeslotsCallback() {
            @Override
            public void onLoaded(Map<String, Status> statuses, Map<String, Timeslot> timeslots) {
                // The result may arrive after the fragment is detached, when getActivity is null;
                // such results are dropped.
                if (!isAdded()) return;
                // Each timeslot is a section, followed by its periods.
                List<TimeslotAdapter.TimeslotItem> items = new ArrayList<>();
                List<TimeslotSectionAdapter.Section> sections = new ArrayList<>();
                for (Timeslot timeslot : timeslots.values()) {
                    // Each section records where its periods start in items: timeslot A with 2
                    // periods and B with 3 give sections at 0 and 2, and five items in all. A
                    // timeslot with no periods still gets a section, starting where the next one
                    // does. Order follows the iteration order of the timeslots map.
                    sections.add(new TimeslotSectionAdapter.Section(items.size(), timeslot));
                    for (int i = 0; i < timeslot.getPeriods().size(); i++) {
                        items.add(new TimeslotAdapter.TimeslotItem(timeslot, timeslot.getPeriods().get(i), i));
                    }
                }
                showTimeslots(items, sections);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(boolean forbidden, String message) {
                if (!isAdded()) return;
                // Only a permission refusal is reported; any other error just stops the refresh
                // indicator.
                if (forbidden) {
                    Toast.makeText(getActivity(), R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public void showTimeslots(List<TimeslotAdapter.TimeslotItem> items, List<TimeslotSectionAdapter.Section> sections) {
        // New adapters are built on every load and replace the previous ones.
        adapter = new TimeslotAdapter(getActivity(), items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition counts rows of sectionAdapter, the adapter set on the
                // list; toWrappedPosition turns that count into an index into the items of
                // adapter.
                int position = sectionAdapter.toWrappedPosition(recyclerView.getChildAdapterPosition(v));
                getTimeslotActivity().openEditor(adapter.getItem(position).getTimeslot().getId());
            }
        });

        // Both listeners read adapter and sectionAdapter at click time, so they always use the
        // latest load's adapters.
        sectionAdapter = createGroupAdapter(getActivity(), adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimeslotActivity().openEditor(sectionAdapter.getTimeslot(recyclerView.getChildAdapterPosition(v)).getId());
            }
        }, fragmentListener);

        // The sections are set before the adapter is attached to the list.
        sectionAdapter.setSections(sections.toArray(new TimeslotSectionAdapter.Section[sections.size()]));
        recyclerView.setAdapter(sectionAdapter);
    }
}
