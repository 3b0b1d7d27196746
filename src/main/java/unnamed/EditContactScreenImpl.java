package unnamed;

/**
 * The app's contact edit screen.
 */
public class EditContactScreenImpl extends EditContactScreen {
}
