package unnamed;

import com.welsanor.frsipMobile.aspenconnect.R;

/**
 * The app's meet-me invite-participant dialog, in the app's theme color.
 */
public class InviteFragment extends InviteParticipantDialog {

    @Override
    public int getThemeId() {
        return R.color.colorPrimary;
    }
}
