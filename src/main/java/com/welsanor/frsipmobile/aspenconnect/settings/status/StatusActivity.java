/*
 * Fills in the library status screen with this app's layout, colors and controller parts, and
 * points it at this package's StatusEditorActivity. The controller and the presenter are built new
 * on each call through their newInstance methods. fetchHistory is passed straight through to the
 * presenter.
 */
package com.welsanor.frsipmobile.aspenconnect.settings.status;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.settings.status.editor.StatusEditorActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;

import unnamed.StatusController;
import unnamed.StatusControllerFragment;
import unnamed.StatusEditorConfig;
import unnamed.StatusEditorConfigs;

public class StatusActivity extends RootStatusActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_status_v2;
    }

    @Override
    public Class<? extends RootStatusEditorActivity> getStatusEditorClass() {
        return StatusEditorActivity.class;
    }

    @Override
    public StatusController getStatusController() {
        return StatusControllerFragment.newInstance();
    }

    @Override
    public int getThemeRes() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public StatusEditorConfig getStatusPresenter(boolean fetchHistory) {
        // Passes fetchHistory on unchanged; this class makes no choice about history itself.
        return StatusEditorConfigs.newInstance(fetchHistory);
    }

    @Override
    public int getTabUnselectedColor() {
        // Unselected tabs use a different literal from the selected and indicator colors, which
        // both share one value.
        return 17170440;
    }

    @Override
    public int getFabIconColor() {
        return 17170443;
    }

    @Override
    public int getFabBackgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    public int getFabRippleColor() {
        // The only color in this class taken from a semitransparent resource.
        return R.color.semitransparent_white;
    }

    @Override
    public int getTabBackgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    public int getTabIndicatorColor() {
        return 17170443;
    }

    @Override
    public int getTabSelectedColor() {
        return 17170443;
    }
}
