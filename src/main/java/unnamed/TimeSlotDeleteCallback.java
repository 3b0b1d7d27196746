package unnamed;

public final class TimeSlotDeleteCallback implements qo0.a {

    public final tr3 callback;


    public TimeSlotDeleteCallback(tr3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.b();
    }


    @Override
    public void a(boolean logout, String errorMsg) {
        this.callback.a(logout, errorMsg);
    }
}
