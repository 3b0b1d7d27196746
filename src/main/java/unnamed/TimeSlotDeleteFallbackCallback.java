package unnamed;

public final class TimeSlotDeleteFallbackCallback implements ro0.b {

    public final tr3 callback;


    public TimeSlotDeleteFallbackCallback(tr3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.b();
    }


    @Override
    public void a(String errorMsg) {
        this.callback.a(false, errorMsg);
    }
}
