package unnamed;

public final class UpdateStatusTimesCallback implements g03.a {

    public final es3 callback;


    public UpdateStatusTimesCallback(es3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.c();
    }


    @Override
    public void a(boolean logout, String errorMsg) {
        this.callback.a(logout, errorMsg);
    }
}
