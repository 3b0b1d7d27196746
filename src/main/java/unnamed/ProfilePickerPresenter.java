package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * The saved-profile picker's presenter, as the picker screen and its list see it.
 */
public interface ProfilePickerPresenter<Server extends View, Profile extends View> {
    void start();

    boolean isPositionSelected(int position);

    void toggleSelection(int index);

    void clearSelection();

    void deleteSelectedProfiles();

    boolean isSelectionChanged();

    void onSaveInstanceState(Bundle bundle);

    void onDestroy();
}
