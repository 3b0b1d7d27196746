/*
 * Wraps a ScheduleIdResult for fetchCallForward, passing the fetched call forward string and any
 * error, with its logout flag, straight through.
 */
package unnamed;

public final class CallForwardFetchCallback implements ScheduleIdResult {

    public final ScheduleIdResult callback;


    public CallForwardFetchCallback(ScheduleIdResult callback) {
        this.callback = callback;
    }

    @Override
    public void onScheduleId(String callForward) {
        this.callback.onScheduleId(callForward);
    }


    @Override
    public void onError(boolean logout, String errorMsg) {
        this.callback.onError(logout, errorMsg);
    }
}
