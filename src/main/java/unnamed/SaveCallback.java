package unnamed;

/** Told when a new time slot is saved, or why not. */
public interface SaveCallback {
    void onSaved();

    void onFailed(boolean forbidden, String message);
}
