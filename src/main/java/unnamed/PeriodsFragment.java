/*
 * Shows a timeslot's periods in a vertical list and forwards taps to its presenter. The presenter
 * must be given through setPresenter before the fragment resumes, because onResume calls its start
 * on every resume. Each call to showPeriods replaces the adapter with a new one built for the
 * given items and scrolls to the requested index.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.timeslot.TimeslotAdapter;

import welsanor.com.root.R;

import java.util.List;

/**
 * The periods of the timeslot being edited; a click opens one.
 */
public class PeriodsFragment extends Fragment implements PeriodsView {
    public RecyclerView recyclerView;
    public PeriodsPresenter presenter;

    public static PeriodsFragment newInstance() {
        return new PeriodsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_periods, container, false);
        recyclerView = view.findViewById(R.id.rvPeriods);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void setPresenter(PeriodsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPeriods(List<TimeslotAdapter.TimeslotItem> items, int index) {
        recyclerView.setAdapter(new TimeslotAdapter(getActivity(), items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped row view back to its adapter position. RecyclerView gives
                // NO_POSITION (-1) for a view it does not hold, and that value is passed on
                // unchanged.
                presenter.onItemClicked(recyclerView.getChildAdapterPosition(v));
            }
        }));
        recyclerView.scrollToPosition(index);
    }
}
