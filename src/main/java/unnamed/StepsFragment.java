/*
 * Shows a list of steps in a RecyclerView and forwards taps to a presenter. setPresenter must run
 * before onResume, which calls presenter.start; the presenter then pushes data back through
 * showItems.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

import java.util.List;

public class StepsFragment extends Fragment implements StepsView {

    public static final String TAG = StepsFragment.class.getSimpleName();
    public ListPresenter presenter;
    public RecyclerView recyclerView;
    public StepsAdapter adapter;

    public static StepsFragment newInstance() {
        return new StepsFragment();
    }
    @Override
    public void setPresenter(ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steps, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView returned the inflated layout.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rvSteps);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void showItems(final List<Step> steps, int lastAddedPosition) {
        // Each call builds a new adapter that replaces the old one, and its listener reads this
        // call's steps list.
        adapter = new StepsAdapter(getActivity(), steps, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // The last entry in the list is the "add" item.
                if(position == (steps.size() - 1)) {
                    presenter.onAddRequested();
                } else {
                    // With four entries, taps on positions 0 to 2 select a step, while a tap on 3
                    // requests an add.
                    presenter.onItemSelected(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Brings the position the presenter reports as last added into view.
        recyclerView.scrollToPosition(lastAddedPosition);
    }
}
