package unnamed;

import androidx.lifecycle.LifecycleObserver;

/**
 * Observes the process lifecycle (app foregrounded / backgrounded).
 */
public interface AppLifecycleObserver extends LifecycleObserver {
}
