package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The contact edit screen that {@link org.linphone.RootMainActivity#createEditContactFragment} returns.
 */
public abstract class EditContactScreen extends Fragment {
}
