package com.welsanor.frsipmobile.aspenconnect.meet.me;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.meet.me.details.ConferenceDetailsActivity;
import com.welsanor.meet.me.RootConferenceActivity;
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity;

import unnamed.ConferenceFragment;
import unnamed.ConferenceFragmentBase;

public final class ConferenceActivity extends RootConferenceActivity {

    @Override
    public int getThemeResId() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public ConferenceFragmentBase createConferenceFragment() {
        return new ConferenceFragment();
    }

    @Override
    public Class<? extends FrsipConferenceDetailsActivity> getDetailsActivityClass() {
        return ConferenceDetailsActivity.class;
    }
}
