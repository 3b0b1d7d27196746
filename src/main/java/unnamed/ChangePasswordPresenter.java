package unnamed;

/**
 * Checks and applies the new admin and user passwords of a meet-me conference.
 */
public interface ChangePasswordPresenter {
    void start();

    boolean changePasswords(PasswordField adminNewPass, PasswordField adminConfirmPass, PasswordField userNewPass, PasswordField userConfirmPass);
}
