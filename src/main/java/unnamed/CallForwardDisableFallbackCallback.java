package unnamed;

public final class CallForwardDisableFallbackCallback implements h03.e {

    public final es3 callback;


    public CallForwardDisableFallbackCallback(es3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.c();
    }


    @Override
    public void a(String errorMsg) {
        this.callback.a(false, errorMsg);
    }
}
