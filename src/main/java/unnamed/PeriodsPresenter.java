package unnamed;

/**
 * Gives the periods to their view and takes its clicks.
 */
public interface PeriodsPresenter {
    void start();

    void onItemClicked(int index);
}
