package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The contact options screen that {@link org.linphone.RootMainActivity#createFrsipContactOptionsFragment} returns.
 */
public abstract class FrsipContactOptionsScreen extends Fragment {
}
