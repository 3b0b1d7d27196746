package unnamed;

public final class TimeSlotCreateFallbackCallback implements y3.b {

    public final rr3 callback;


    public TimeSlotCreateFallbackCallback(rr3 callback) {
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
