package unnamed;

/**
 * A presenter that a view starts when it shows.
 */
public abstract class BasePresenter {

    public abstract void start();
}
