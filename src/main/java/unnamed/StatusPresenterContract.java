package unnamed;

/**
 * What the status list asks of its presenter: load the statuses, edit or add a status, edit a step.
 */
public interface StatusPresenterContract {
    void start();

    void loadStatuses();

    void onEditStatus(Status status);

    void onAddStatus(Status status);

    void onEditStep(Status status, Step step, int position);
}
