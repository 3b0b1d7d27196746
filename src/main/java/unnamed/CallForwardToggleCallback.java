/*
 * Wraps a RequestScheduler.Callback for the remote enable path in toggleCallForwarding, passing
 * success and errors, logout flag included, unchanged.
 */
package unnamed;

public final class CallForwardToggleCallback implements RequestScheduler.Callback {

    public final RequestScheduler.Callback callback;


    public CallForwardToggleCallback(RequestScheduler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }


    @Override
    public void onError(boolean logout, String errorMsg) {
        this.callback.onError(logout, errorMsg);
    }
}
