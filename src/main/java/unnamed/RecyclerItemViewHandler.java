package unnamed;

import android.view.View;

/**
 * Makes and fills the row views of the saved-profile list.
 */
public interface RecyclerItemViewHandler<Server extends View, Profile extends View> {
    Server createServerHeaderView();

    void bindServer(Server serverView, String serverName);

    Profile createProfileView();

    void bindProfile(Profile profileView, ServerCredentials profile);

    void setProfileActivated(Profile profileView, boolean activated);
}
