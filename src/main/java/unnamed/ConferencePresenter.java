package unnamed;

/**
 * Loads the meet-me conference rooms into the list screen.
 */
public interface ConferencePresenter extends Startable {
    void requestConferences();

    void onNumberSelected(String number);

    void register();

    void unregister();
}
