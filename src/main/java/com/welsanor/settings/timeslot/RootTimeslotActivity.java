package com.welsanor.settings.timeslot;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welsanor.settings.status.editor.RootStatusEditorActivity;
import com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity;
import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;

import unnamed.AppUtils;
import unnamed.TimeslotConfig;

/**
 * Fills in the hooks of {@link FrsipTimeslotActivity} from the app's editor classes, colours and
 * timeslot list.
 */
public abstract class RootTimeslotActivity extends FrsipTimeslotActivity {

    public abstract int getTintColorRes();

    public abstract int getFabRippleColorRes();

    public abstract int getFabIconColorRes();

    public abstract int getThemeRes();

    public abstract Class<? extends RootStatusEditorActivity> getRootStatusEditorClass();

    public abstract TimeslotConfig createEditorDialogBuilder(boolean editing);

    public abstract Class<? extends RootTimeslotEditorActivity> getRootTimeslotEditorClass();

    public abstract TimeslotAdapterFactory createFragmentFactory();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, getThemeRes() == 0 ? android.R.color.black : getThemeRes());
    }

    @Override
    public Class<? extends FrsipTimeslotEditorActivity> getEditorClass() {
        return getRootTimeslotEditorClass();
    }

    @Override
    public Fragment createFragment() {
        return createFragmentFactory();
    }
}
