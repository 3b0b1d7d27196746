package unnamed;

public final class CallForwardFetchCallback implements zj1.a {

    public final xr3 callback;


    public CallForwardFetchCallback(xr3 callback) {
        this.callback = callback;
    }

    @Override
    public void b(String callForward) {
        this.callback.g(callForward);
    }


    @Override
    public void a(boolean logout, String errorMsg) {
        this.callback.i(logout, errorMsg);
    }
}
