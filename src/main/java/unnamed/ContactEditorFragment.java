package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The contact editor that {@link org.linphone.RootMainActivity#getContactEditFragment} returns (ActivityId.FRSIPCONTACTEDIT).
 */
public abstract class ContactEditorFragment extends Fragment {
}
