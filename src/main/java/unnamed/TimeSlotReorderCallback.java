package unnamed;

public final class TimeSlotReorderCallback implements hx3.a {

    public final gs3 callback;


    public TimeSlotReorderCallback(gs3 callback) {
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
