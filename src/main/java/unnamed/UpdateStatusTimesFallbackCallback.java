package unnamed;

/**
 * Adapts a LegacyStatusRequests.Callback for the legacy updateStatusTimes request; errors always
 * reach the caller with logout false.
 */
public final class UpdateStatusTimesFallbackCallback implements LegacyStatusRequests.Callback {

    public final RequestScheduler.Callback callback;


    public UpdateStatusTimesFallbackCallback(RequestScheduler.Callback callback) {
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
