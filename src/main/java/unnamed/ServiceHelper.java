package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The history tab screen that {@link org.linphone.RootMainActivity#createHistoryFragment} returns.
 */
public abstract class ServiceHelper extends Fragment {
}
