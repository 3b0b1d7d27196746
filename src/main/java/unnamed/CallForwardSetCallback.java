package unnamed;

public final class CallForwardSetCallback implements h03.e {

    public final es3 callback;


    public CallForwardSetCallback(es3 callback) {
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
