package unnamed;

/** Told when the time slots' priorities are saved, or why not. */
public interface TimeSlotPriorityCallback {
    void onSuccess();

    void onFailure(boolean forbidden, String message);
}
