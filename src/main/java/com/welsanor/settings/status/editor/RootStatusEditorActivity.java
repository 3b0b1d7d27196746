/*
 * Adapts FrsipStatusEditorActivity by answering its hooks from abstract colour and dialog getters
 * and from AppUtils. It also tints the status bar after the base onCreate.
 */
package com.welsanor.settings.status.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;

import unnamed.AppUtils;
import unnamed.StepDialogFragment;
import unnamed.StepsFragment;
import unnamed.StatusEditorConfig;

/**
 * Fills in the hooks of {@link FrsipStatusEditorActivity} from the app's colours and item dialog,
 * and from {@link AppUtils}.
 */
public abstract class RootStatusEditorActivity extends FrsipStatusEditorActivity {

    public abstract int getFabBackgroundTint();

    public abstract int getFabRippleColor();

    public abstract int getFabIconTint();

    public abstract int getStatusBarColor();

    public abstract int getThemeRes();

    public abstract StatusEditorConfig getEditorPresenter(boolean editing);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, getThemeRes() == 0 ? android.R.color.black : getThemeRes());
    }

    @Override
    public boolean isRemote() {
        // Remote exactly when AppUtils reports the HTTP numbering plan.
        return AppUtils.isHttpNumberingPlan(this);
    }

    @Override
    public StepDialogFragment createDialog(boolean isNew) {
        // isNew is passed on as the editing argument of getEditorPresenter.
        return getEditorPresenter(isNew);
    }

    @Override
    public Fragment createFragment(int index) {
        // Every page gets a fresh StepsFragment, whatever the index.
        return new StepsFragment();
    }

    @Override
    public int getManagerType() {
        return (int) AppUtils.getServerTimezoneOffset(this);
    }

    @Override
    public int getBackgroundColor() {
        // Uses getButtonColor, which is not one of the abstract colours declared here.
        return getButtonColor();
    }

    @Override
    public int getTabNormalColor() {
        return getStatusBarColor();
    }

    @Override
    public int getTabSelectedColor() {
        // Selected tab text and the indicator share one colour, the FAB icon tint.
        return getFabIconTint();
    }

    @Override
    public int getIndicatorColor() {
        return getFabIconTint();
    }
}
