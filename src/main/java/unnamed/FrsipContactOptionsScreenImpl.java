package unnamed;

/**
 * The app's contact options screen: only its name stands in the first commit, and nothing opens it.
 */
public class FrsipContactOptionsScreenImpl extends FrsipContactOptionsScreen {
}
