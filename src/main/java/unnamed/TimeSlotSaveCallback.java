package unnamed;

public final class TimeSlotSaveCallback implements nx0.a {

    public final CallSettingsManager callSettingsManager;

    public final boolean flag;

    public final TimeSlotSaveRemoteCallback successCallback;

    public final tc4 timeSlot;

    public final vr3 callback;


    public TimeSlotSaveCallback(boolean flag, tc4 timeSlot, CallSettingsManager callSettingsManager, TimeSlotSaveRemoteCallback successCallback, vr3 callback) {
        this.flag = flag;
        this.timeSlot = timeSlot;
        this.callSettingsManager = callSettingsManager;
        this.successCallback = successCallback;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (this.flag && this.timeSlot.u() != null) {
            qf2.a.a(this.callSettingsManager.context, this.timeSlot.getId(), this.timeSlot.u().getId(), this.successCallback);
        } else {
            this.callback.a(true);
        }
    }


    @Override
    public void a(boolean logout, String errorMsg) {
        this.callback.b(logout, errorMsg);
    }
}
