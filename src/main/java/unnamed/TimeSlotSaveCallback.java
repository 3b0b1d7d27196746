/*
 * Handles the remote updateTimeslot result for a non-global slot in saveTimeSlot, and may chain a
 * status assignment after it.
 */
package unnamed;

public final class TimeSlotSaveCallback implements RequestScheduler.Callback {

    public final CallSettingsManager callSettingsManager;

    /**
     * Holds updateOverride from saveTimeSlot.
     */
    public final boolean flag;

    public final TimeSlotSaveRemoteCallback successCallback;

    public final Timeslot timeSlot;

    public final UpdateCallback callback;


    public TimeSlotSaveCallback(boolean flag, Timeslot timeSlot, CallSettingsManager callSettingsManager, TimeSlotSaveRemoteCallback successCallback, UpdateCallback callback) {
        this.flag = flag;
        this.timeSlot = timeSlot;
        this.callSettingsManager = callSettingsManager;
        this.successCallback = successCallback;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // The chained assignment reports through successCallback, which calls onUpdated(false).
        // Without a chained assignment, the update alone reports onUpdated(true).
        if (this.flag && this.timeSlot.getStatus() != null) {
            TimeslotApi.assignStatus(this.callSettingsManager.context, this.timeSlot.getId(), this.timeSlot.getStatus().getId(), this.successCallback);
        } else {
            this.callback.onUpdated(true);
        }
    }


    @Override
    public void onError(boolean logout, String errorMsg) {
        // Errors from the update go straight to onFailed with their logout flag, and no assignment
        // is attempted.
        this.callback.onFailed(logout, errorMsg);
    }
}
