package unnamed;

public final class StatusCancelFallbackCallback implements mx0.b {

    public final ur3 callback;


    public StatusCancelFallbackCallback(ur3 callback) {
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
