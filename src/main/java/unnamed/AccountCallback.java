/*
 * Callback that reports a validity flag with a message, and separately reports closing.
 */
package unnamed;

public interface AccountCallback {
    void onComplete(boolean valid, String message);

    void onClosed();
}
