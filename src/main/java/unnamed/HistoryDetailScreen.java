package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The call-history detail screen that {@link org.linphone.RootMainActivity#createHistoryDetailFragment} returns.
 */
public abstract class HistoryDetailScreen extends Fragment {
}
