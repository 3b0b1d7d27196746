package unnamed;

public final class TimeSlotCreateCallback implements dh0.a {

    public final rr3 callback;


    public TimeSlotCreateCallback(rr3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.a();
    }


    @Override
    public void a(boolean logout, String errorMsg) {
        this.callback.b(logout, errorMsg);
    }
}
