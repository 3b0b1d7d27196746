package unnamed;

public final class StatusCancelCallback implements lx0.a {

    public final ur3 callback;


    public StatusCancelCallback(ur3 callback) {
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
