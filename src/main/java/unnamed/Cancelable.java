package unnamed;

/**
 * Something whose work can be cancelled.
 */
public interface Cancelable {
    /**
     * Asks the work to stop.
     */
    void cancel();
}
