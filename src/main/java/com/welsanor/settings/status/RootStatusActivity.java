/*
 * Adapts FrsipStatusActivity. Its editor class, list fragment and status dialog come from abstract
 * getters that a subclass fills in, and its plan flags come from AppUtils. onCreate only adds the
 * status bar tint after the base setup.
 */
package com.welsanor.settings.status;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;

import unnamed.AppUtils;
import unnamed.StatusController;
import unnamed.StatusEditorConfig;
import unnamed.StepDialogFragment;

/**
 * Fills in the hooks of {@link FrsipStatusActivity} from the app's editor class, status list and
 * step dialog, and from {@link AppUtils}.
 */
public abstract class RootStatusActivity extends FrsipStatusActivity {

    public abstract Class<? extends RootStatusEditorActivity> getStatusEditorClass();

    public abstract StatusController getStatusController();

    public abstract int getThemeRes();

    public abstract StatusEditorConfig getStatusPresenter(boolean fetchHistory);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme value of 0 falls back to the platform black.
        AppUtils.setStatusBarColor(this, getThemeRes() == 0 ? android.R.color.black : getThemeRes());
    }

    @Override
    public Class<? extends RootStatusEditorActivity> getEditorClass() {
        return getStatusEditorClass();
    }

    @Override
    public Fragment createFragment() {
        return getStatusController();
    }

    @Override
    public StepDialogFragment createStatusDialog(boolean create) {
        // The create flag passes through unchanged as the fetchHistory argument of
        // getStatusPresenter.
        return getStatusPresenter(create);
    }

    @Override
    public boolean isMultiPlan() {
        return AppUtils.isHttpNumberingPlan(this);
    }

    @Override
    public int getPlanType() {
        // The plan type is the server timezone offset, narrowed to int by the cast.
        return (int) AppUtils.getServerTimezoneOffset(this);
    }
}
