package unnamed;

/**
 * The app's contacts tab screen.
 */
public class ContactScreenImpl extends ContactScreen {
}
