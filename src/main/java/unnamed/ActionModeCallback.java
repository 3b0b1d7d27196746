/*
 * Runs the contextual action bar shown while profiles are selected. It inflates the profile menu
 * and sends the delete action to the fragment's presenter. When the bar closes, it clears the
 * selection and sets the fragment's action mode to null, which ends selection mode.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.welsanor.frsiplibrary.R;

public final class ActionModeCallback implements ActionMode.Callback {
    public final ProfilePickerFragment fragment;

    public ActionModeCallback(ProfilePickerFragment profilePickerFragment) {
        this.fragment = profilePickerFragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater menuInflater;
        if (!(actionMode == null || (menuInflater = actionMode.getMenuInflater()) == null)) {
            menuInflater.inflate(R.menu.menu_profile, menu);
        }
        // Returning false when no mode was given tells the framework not to start it.
        return actionMode != null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False means the menu needs no update when the mode is invalidated after a title change.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_delete) {
            return false;
        }
        ProfilePickerFragment.accessPresenter(this.fragment).deleteSelectedProfiles();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        Logger.debug("onDestroyActionMode");
        ProfilePickerFragment.accessPresenter(this.fragment).clearSelection();
        ProfilePickerFragment.accessSetActionMode(this.fragment, null);
    }
}
