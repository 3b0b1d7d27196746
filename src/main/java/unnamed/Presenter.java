package unnamed;

/**
 * A view that is given its presenter.
 */
public interface Presenter<T> {
    void setPresenter(T presenter);
}
