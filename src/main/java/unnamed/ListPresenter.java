package unnamed;

/**
 * Presenter of an editable list: shows it, adds an item or opens the selected one.
 */
public interface ListPresenter {
    void start();

    void onAddRequested();

    void onItemSelected(int pos);
}
