package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that act as the view of a presenter.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * @return true while the fragment is added to its activity
     */
    public boolean isActive() {
        return isAdded();
    }

    /**
     * @return the layout to inflate, or 0 for the default one
     */
    public int getLayoutResId() {
        return 0;
    }
}
