/*
 * Adapts FrsipTimeslotActivity to this app. The editor class and list fragment come from abstract
 * getters, and onCreate colours the status bar and the add button from colour resources the
 * subclass supplies.
 */
package com.welsanor.settings.timeslot;

import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.welsanor.settings.status.editor.RootStatusEditorActivity;
import com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity;
import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;

import unnamed.AppUtils;
import welsanor.com.root.R;
import unnamed.TimeslotConfig;

/**
 * Fills in the hooks of {@link FrsipTimeslotActivity} from the app's editor classes, colours (its add button's)
 * and timeslot list.
 */
public abstract class RootTimeslotActivity extends FrsipTimeslotActivity {

    public abstract int getTintColorRes();

    public abstract int getFabRippleColorRes();

    public abstract int getFabIconColorRes();

    public abstract int getThemeRes();

    /**
     * Read by TimeslotFragment to start the status editor for a tapped status.
     */
    public abstract Class<? extends RootStatusEditorActivity> getRootStatusEditorClass();

    public abstract TimeslotConfig createEditorDialogBuilder(boolean editing);

    public abstract Class<? extends RootTimeslotEditorActivity> getRootTimeslotEditorClass();

    public abstract TimeslotAdapterFactory createFragmentFactory();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, getThemeRes() == 0 ? android.R.color.black : getThemeRes());
        // Runs after super.onCreate, which sets activity_timeslot as the content view; before
        // that, the button does not exist.
        FloatingActionButton addButton = findViewById(R.id.fabAddTimeSlot);
        // Each getter returns a colour resource id, which ContextCompat.getColor resolves to a
        // colour before use.
        addButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getTintColorRes())));
        addButton.setRippleColor(ContextCompat.getColor(this, getFabRippleColorRes()));
        addButton.setColorFilter(ContextCompat.getColor(this, getFabIconColorRes()));
    }

    @Override
    public Class<? extends FrsipTimeslotEditorActivity> getEditorClass() {
        return getRootTimeslotEditorClass();
    }

    @Override
    public Fragment createFragment() {
        // The TimeslotAdapterFactory the subclass creates is itself the list fragment, since it is
        // returned as a Fragment.
        return createFragmentFactory();
    }
}
