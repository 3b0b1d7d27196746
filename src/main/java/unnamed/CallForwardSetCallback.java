/*
 * Adapts a LegacyStatusRequests.Callback for the legacy setCallForwarding request; errors always
 * reach the caller with logout false.
 */
package unnamed;

public final class CallForwardSetCallback implements LegacyStatusRequests.Callback {

    public final RequestScheduler.Callback callback;


    public CallForwardSetCallback(RequestScheduler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }


    @Override
    public void onError(String errorMsg) {
        this.callback.onError(false, errorMsg);
    }
}
