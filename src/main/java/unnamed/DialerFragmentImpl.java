/*
 * Fills in DialerFragment with ConferenceActivity as the conference screen class, the one choice
 * this dial pad adds.
 */
package unnamed;

import com.welsanor.frsipmobile.aspenconnect.meet.me.ConferenceActivity;
import com.welsanor.meetMe.conference.FrsipConferenceActivity;

/**
 * The app's dial pad.
 */
public class DialerFragmentImpl extends DialerFragment {

    @Override
    public Class<? extends FrsipConferenceActivity> getConferenceActivityClass() {
        return ConferenceActivity.class;
    }
}
