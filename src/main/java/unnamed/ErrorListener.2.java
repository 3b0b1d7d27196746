package unnamed;

public interface ErrorListener {
    void onError(String errorMessage);
}
