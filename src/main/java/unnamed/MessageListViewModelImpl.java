package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The settings screen that {@link org.linphone.RootMainActivity#createSettingsFragment} returns.
 */
public class MessageListViewModelImpl extends Fragment {
}
