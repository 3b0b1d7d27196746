package unnamed;

public final class StatusCreateCallback implements ch0.a {

    public final qr3 callback;


    public StatusCreateCallback(qr3 callback) {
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
