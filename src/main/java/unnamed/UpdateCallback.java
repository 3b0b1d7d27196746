package unnamed;

/** Told when a time slot is saved (deleteFailed: a part of the save failed), or why not. */
public interface UpdateCallback {
    void onUpdated(boolean deleteFailed);

    void onFailed(boolean forbidden, String message);
}
