package unnamed;

public final class StatusDeleteFallbackCallback implements po0.b {

    public final sr3 callback;


    public StatusDeleteFallbackCallback(sr3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.a();
    }


    @Override
    public void a(String errorMsg) {
        this.callback.b(false, errorMsg);
    }
}
