package unnamed;

public final class TimeSlotSaveFallbackCallback implements ox0.b {

    public final vr3 callback;


    public TimeSlotSaveFallbackCallback(vr3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.a(false);
    }


    @Override
    public void a(String errorMsg) {
        this.callback.b(false, errorMsg);
    }
}
