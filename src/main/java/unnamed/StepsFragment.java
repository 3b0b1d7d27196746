package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R$id;
import com.welsanor.settings.R$layout;

import java.util.List;

public class StepsFragment extends Fragment implements StepsView {

    public static final String TAG = StepsFragment.class.getSimpleName();
    public StepsPresenter presenter;
    public RecyclerView recyclerView;
    public StepsAdapter adapter;

    public static StepsFragment newInstance() {
        return new StepsFragment();
    }
    @Override
    public void setPresenter(StepsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R$layout.fragment_steps, container, false);
        return view;
    }

    @Override
    public void b6(Bundle savedInstanceState) {
        super.b6(savedInstanceState);
        recyclerView = (RecyclerView) J5().findViewById(R$id.rvSteps);
        recyclerView.setLayoutManager(new LinearLayoutManager(Y4_2()));
    }

    @Override
    public void C6() {
        super.C6();
        presenter.start();
    }

    @Override
    public void showItems(final List<Step> steps, int lastAddedPosition) {
        adapter = new StepsAdapter(Y4_2(), steps, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.l0(v);
                // The last entry in the list is the "add" item.
                if(position == (steps.size() - 1)) {
                    presenter.onAddClicked();
                } else {
                    presenter.onItemClicked(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.t1(lastAddedPosition);
    }
}
