package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the image chooser screens that are about to hand a result back to the app. */
public final class ChooserResultManager {
    private static final ChooserResultManager INSTANCE = new ChooserResultManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ChooserResultManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
