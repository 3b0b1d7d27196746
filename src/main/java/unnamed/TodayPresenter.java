package unnamed;

/**
 * Presenter of today's schedule: loads it, and tells whether it has entries.
 */
public interface TodayPresenter {
    void start();

    boolean isEmpty();
}
