package unnamed;

import java.util.ArrayList;

/**
 * Told by the meet-me conference manager when the room list arrives or a room changes.
 */
public interface ConferenceListener {
    default void onConferencesReceived(ArrayList<Conference> conferenceList) {
    }

    default void onConferenceUpdated(Conference conference) {
    }
}
