package unnamed;

public final class StatusCreateFallbackCallback implements x3.b {

    public final qr3 callback;


    public StatusCreateFallbackCallback(qr3 callback) {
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
