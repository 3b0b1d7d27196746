package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.linphone.SettingsActivityNew;

/** Loads the legacy statuses, time slots and their matchings again, then tells its listener (on the main thread). */
public class BackgroundTask {
    private final Context context;
    private final TaskListener listener;

    private BackgroundTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static BackgroundTask create(Context context, TaskListener listener) {
        return new BackgroundTask(context, listener);
    }

    public void start() {
        listener.onTaskStarted();
        SettingsActivityNew.loadStatuses(context, () -> new Thread(() -> {
            SettingsActivityNew.loadTimeSlots(context);
            new Handler(Looper.getMainLooper()).post(() -> listener.onTaskFinished(null));
        }).start());
    }
}
