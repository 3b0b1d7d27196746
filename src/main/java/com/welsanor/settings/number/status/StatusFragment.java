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

import com.welsanor.settings.R;

import java.util.List;

import unnamed.ContextCompat;
import unnamed.NumberingPlan;
import unnamed.StatusPresenterContract;

public abstract class StatusFragment extends Fragment implements StatusView {
    public static final String TAG = StatusFragment.class.getSimpleName();

    public RecyclerView recyclerView;
    public StatusAdapter adapter;
    public SectionedStatusAdapter sectionAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public StatusPresenterContract presenter;

    public OnStatusClickListener itemClickListener = new OnStatusClickListener() {
        @Override
        public void onStatusClick(NumberingPlan status) {
            presenter.onAddStatus(status);

        }
    };

    public abstract int getRefreshColor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    @Override
    public void b6(Bundle savedInstanceState) {
        super.b6(savedInstanceState);

        recyclerView = (RecyclerView) J5().findViewById(R.id.rvStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(Y4()));

        swipeRefresh = (SwipeRefreshLayout) J5().findViewById(R.id.srlTodaySchedule);

        int color = getRefreshColor() != 0 ? getRefreshColor() : android.R.color.black;

        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(Y4(), color),
                ContextCompat.getColor(Y4(), color),
                ContextCompat.getColor(Y4(), color));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadStatuses();
            }
        });
    }

    @Override
    public void C6() {
        super.C6();

        presenter.start();
    }

    @Override
    public void setLoading(boolean loading) {
        if (J5() != null && swipeRefresh != null) {
            setRefreshing2(loading);
        }
    }

    public final void setRefreshing2(final boolean refreshing) {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void showStatuses(List<StatusAdapter.StatusItem> statusList, List<SectionedStatusAdapter.StatusSection> sectionList) {
        adapter = new StatusAdapter(Y4(), statusList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int wrappedPosition = recyclerView.l0(v);

                int position = sectionAdapter.toWrappedPosition(wrappedPosition);

                StatusAdapter.StatusItem item = adapter.getItem(position);

                presenter.onEditStep(item.getStatus(), item.getStep(), item.getPosition());
            }
        });

        SectionedStatusAdapter.StatusSection[] sections = new SectionedStatusAdapter.StatusSection[sectionList.size()];

        sectionAdapter = createSectionAdapter(Y4(), adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.l0(v);

                NumberingPlan numberingPlan = sectionAdapter.getNumberingPlan(position);

                presenter.onEditStatus(numberingPlan);
            }
        }, itemClickListener);

        sectionAdapter.setSections(sectionList.toArray(sections));

        recyclerView.setAdapter(sectionAdapter);
    }

    public abstract SectionedStatusAdapter createSectionAdapter(Context context, RecyclerView.Adapter adapter, View.OnClickListener adapterClickListener, OnStatusClickListener itemClickListener);

    public interface OnStatusClickListener {
        void onStatusClick(NumberingPlan status);
    }

    @Override
    public void showError(String s) {

    }

    @Override
    public void setPresenter(StatusPresenterContract presenter) {
        this.presenter = presenter;
    }
}
