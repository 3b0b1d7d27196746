package com.welsanor.meet.me;

import android.os.Bundle;

import com.welsanor.meetMe.conference.FrsipConferenceActivity;

import unnamed.AppUtils;

/**
 * Subclasses supply the status bar color via getThemeResId; a return of 0 selects the fallback
 * color.
 */
public abstract class RootConferenceActivity extends FrsipConferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 17170444 is the framework color used when no subclass color is given
        AppUtils.setStatusBarColor(this, getThemeResId() == 0 ? 17170444 : getThemeResId());
    }

    public abstract int getThemeResId();
}
