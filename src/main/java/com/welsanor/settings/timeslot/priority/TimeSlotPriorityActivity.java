/*
 * Concrete priority screen. It supplies the fragment and reads the priority flag and settings type
 * from AppUtils, then colours the status bar once the base setup has run.
 */
package com.welsanor.settings.timeslot.priority;

import android.os.Bundle;

import welsanor.com.root.R;

import unnamed.AppUtils;
import unnamed.PriorityFragment;
import unnamed.PriorityFragmentImpl;

public class TimeSlotPriorityActivity extends FrsipTimeSlotPriorityActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    @Override
    public PriorityFragment createFragment() {
        return PriorityFragmentImpl.createFragment();
    }

    @Override
    public int getSettingsType() {
        // The AppUtils value is cast to int before it is passed to CallSettingsManager.
        return (int) AppUtils.getSettingsType(this);
    }

    @Override
    public boolean isPriorityEnabled() {
        return AppUtils.isHttpNumberingPlan(this);
    }
}
