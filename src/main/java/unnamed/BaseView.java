package unnamed;

import android.app.Activity;

/**
 * A view bound to its presenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    boolean isActive();

    Activity getActivity();
}
