/*
 * Implements FrsipTimeslotEditorActivity's hooks using AppUtils. The timeslot type comes from the
 * server timezone offset, global support comes from the numbering-plan check, and the period
 * dialog comes from a new createPeriodDialogFragment hook. After the base onCreate it also colours
 * the status bar.
 */
package com.welsanor.settings.timeslot.editor;

import android.os.Bundle;

import unnamed.AppUtils;
import unnamed.TimePeriodEditorFragment;
import unnamed.TimeslotConfig;

/**
 * Fills in the hooks of {@link FrsipTimeslotEditorActivity} from {@link AppUtils}.
 */

public abstract class RootTimeslotEditorActivity extends FrsipTimeslotEditorActivity {

    protected abstract int getStatusBarColor();

    protected abstract TimeslotConfig createPeriodDialogFragment(boolean eventType);

    @Override
    protected TimePeriodEditorFragment createPeriodDialog(boolean eventType) {
        return this.createPeriodDialogFragment(eventType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means no colour was supplied, so black is used.
        int barColor = getStatusBarColor() == 0 ? android.R.color.black :
                getStatusBarColor();
        AppUtils.setStatusBarColor(this, barColor);
    }

    @Override
    protected int getTimeslotType() {
        // The offset AppUtils returns is cast to int.
        return (int) AppUtils.getServerTimezoneOffset(this);
    }

    @Override
    protected boolean supportsGlobalTimeslots() {
        return AppUtils.isHttpNumberingPlan(this);
    }
}
