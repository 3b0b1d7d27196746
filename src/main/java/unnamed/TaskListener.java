package unnamed;

/** Told when a {@link BackgroundTask} starts and when it has finished. */
public interface TaskListener {
    void onTaskStarted();

    void onTaskFinished(Void result);
}
