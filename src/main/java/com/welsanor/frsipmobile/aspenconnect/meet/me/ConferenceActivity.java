/*
 * Plugs this app's parts into the library conference screen: the dark primary theme color, a list
 * fragment, and the details activity class the parent is given.
 */
package com.welsanor.frsipmobile.aspenconnect.meet.me;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.meet.me.details.ConferenceDetailsActivity;
import com.welsanor.meet.me.RootConferenceActivity;
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity;

import unnamed.ConferenceListFragment;

public final class ConferenceActivity extends RootConferenceActivity {

    @Override
    public int getThemeResId() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public ConferenceListFragment createConferenceFragment() {
        // Builds a new fragment on every call rather than keeping one.
        return new ConferenceListFragment();
    }

    @Override
    public Class<? extends FrsipConferenceDetailsActivity> getDetailsActivityClass() {
        // Names this package's details subclass, which supplies the invite, actions and password
        // parts for that screen.
        return ConferenceDetailsActivity.class;
    }
}
