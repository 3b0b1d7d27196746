package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The contacts tab screen that {@link org.linphone.RootMainActivity#createContactFragment} returns.
 */
public abstract class ContactScreen extends Fragment {
}
