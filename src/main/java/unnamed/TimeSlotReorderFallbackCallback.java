package unnamed;

public final class TimeSlotReorderFallbackCallback implements ix3.b {

    public final gs3 callback;


    public TimeSlotReorderFallbackCallback(gs3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.a();
    }


    @Override
    public void a(String errorMsg) {
        this.callback.b(false, errorMsg);
    }
}
