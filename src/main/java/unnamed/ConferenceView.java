package unnamed;

import java.util.ArrayList;

/**
 * The list of meet-me conference rooms, driven by a {@link ConferencePresenter}.
 */
public interface ConferenceView extends Presenter<ConferencePresenter> {
    boolean isActive();

    void showMessage(String message);

    void showConferences(ArrayList<Conference> conferenceList);

    void setLoading(boolean loading);
}
