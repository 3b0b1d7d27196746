package unnamed;

/**
 * Marks the application class that configures the frSIP library.
 */
public interface ApplicationContract {
}
