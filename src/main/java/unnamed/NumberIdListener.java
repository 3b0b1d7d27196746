package unnamed;

/** Gets the id of the user's number, or the error. */
public interface NumberIdListener {
    void onNumberId(String numberId);

    void onError(boolean forbidden, String message);
}
