/*
 * Shows Recurrence timeslots in a RecyclerView laid out as a vertical linear list, with the
 * concrete adapter supplied by subclasses through createAdapter. The presenter arrives through
 * setPresenter and must be set before the C6 override runs, since that override calls
 * mPresenter.start() after the superclass. The recycler view is looked up only in the b6 override,
 * so that must run before showTimeslots, which builds a new adapter and ItemTouchHelper on every
 * call. getTimeslots reads items from the current adapter, so it needs showTimeslots to have run
 * first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.List;

/**
 * Fragment that shows a list of timeslots.
 */
public abstract class TimeslotFragment extends Fragment implements TimeslotView {

    public TimeslotPresenter mPresenter;
    public RecyclerView recyclerView;
    public TimeslotAdapter adapter;
    public ItemTouchHelper touchHelper;

    public TimeslotFragment() {
    }

    @Override
    public void C6() {
        super.C6();
        mPresenter.start();
    }

    // View implementation.

    /**
     * Creates the adapter for the given timeslots.
     */
    public abstract TimeslotAdapter createAdapter(Context context,
                                                                      List<Recurrence> timeslots);

    @Override
    public void showTimeslots(List<Recurrence> timeslots) {
        adapter = createAdapter(Y4_2(), timeslots);
        recyclerView.setAdapter(adapter);

        TouchHelper callback = new TouchHelper(adapter) {
            @Override
            public boolean q() {
                return false;
            }
        };

        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void b6(Bundle savedInstanceState) {
        super.b6(savedInstanceState);
        recyclerView = J5().findViewById(R.id.rvTimeslot);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Y4_2());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.u0();
    }

    @Override
    public void setPresenter(TimeslotPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(Y4_2(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned without being added to
        // container.
        return inflater.inflate(R.layout.fragment_timeslot_priority, container, false);

    }

    @Override
    public List<Recurrence> getTimeslots() {
        return adapter.getItems();
    }
}
