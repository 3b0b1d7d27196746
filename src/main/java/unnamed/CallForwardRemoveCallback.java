/*
 * Wraps a RequestScheduler.Callback for removeCallForwardNumber, forwarding success and errors,
 * logout flag included, exactly as the API reports them.
 */
package unnamed;

public final class CallForwardRemoveCallback implements RequestScheduler.Callback {

    public final RequestScheduler.Callback callback;


    public CallForwardRemoveCallback(RequestScheduler.Callback callback) {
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
