package unnamed;

/**
 * The meet-me change-password dialog, given its presenter.
 */
public interface ChangePasswordView extends Presenter<ChangePasswordPresenter> {
}
