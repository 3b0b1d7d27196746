package unnamed;

public final class StatusDeleteCallback implements oo0.a {

    public final sr3 callback;


    public StatusDeleteCallback(sr3 callback) {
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
