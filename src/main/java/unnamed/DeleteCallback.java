package unnamed;

/** Told when a time slot is deleted, or why not. */
public interface DeleteCallback {
    void onDeleted();

    void onFailed(boolean forbidden, String message);
}
