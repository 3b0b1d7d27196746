package unnamed;

/**
 * Final step of a remote saveTimeSlot assignment: success is reported as onUpdated(false), and
 * errors keep their logout flag.
 */
public final class TimeSlotSaveRemoteCallback implements RequestScheduler.Callback {

    public final UpdateCallback callback;


    public TimeSlotSaveRemoteCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.onUpdated(false);
    }


    @Override
    public void onError(boolean logout, String errorMsg) {
        this.callback.onFailed(logout, errorMsg);
    }
}
