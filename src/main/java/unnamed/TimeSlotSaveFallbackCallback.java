package unnamed;

/**
 * Adapts the legacy saveTimeSlot result to UpdateCallback, reporting success as onUpdated(false)
 * and errors with logout false.
 */
public final class TimeSlotSaveFallbackCallback implements LegacyStatusRequests.Callback {

    public final UpdateCallback callback;


    public TimeSlotSaveFallbackCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.onUpdated(false);
    }


    @Override
    public void onError(String errorMsg) {
        this.callback.onFailed(false, errorMsg);
    }
}
