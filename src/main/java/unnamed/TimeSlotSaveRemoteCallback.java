package unnamed;

public final class TimeSlotSaveRemoteCallback implements qf2.a {

    public final vr3 callback;


    public TimeSlotSaveRemoteCallback(vr3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.a(false);
    }


    @Override
    public void a(boolean logout, String errorMsg) {
        this.callback.b(logout, errorMsg);
    }
}
