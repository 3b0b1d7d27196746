package unnamed;

/**
 * The app's contact options screen.
 */
public class FrsipContactOptionsScreenImpl extends FrsipContactOptionsScreen {
}
