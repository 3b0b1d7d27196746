/*
 * The presenter calls these methods to hand over the profile list and refresh a single row by
 * position. It also enters, retitles and finishes a selection mode, and setPresenter (from
 * Presenter) gives the view its presenter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The saved-profile list that the picker's presenter drives.
 */
public interface ProfilePickerView<Server extends View, Profile extends View> extends Presenter<ProfilePickerPresenter<Server, Profile>> {
    Activity getActivity();

    void showProfiles(List<ServerCredentials> profiles);

    void updateItem(int position);

    boolean isSelectionMode();

    void enterSelectionMode(String title);

    void updateSelectionModeTitle(String title);

    void finishSelectionMode();
}
