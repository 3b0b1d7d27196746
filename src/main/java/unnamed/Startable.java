package unnamed;

/**
 * A presenter that starts its work when its view is ready.
 */
public interface Startable {
    void start();
}
