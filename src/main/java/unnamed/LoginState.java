package unnamed;

/**
 * Whether a user is signed in to the app in this process.
 */
public final class LoginState {
    public static final LoginState INSTANCE = new LoginState();
    public volatile boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
