/*
 * Callbacks the app implements to react to a core's call state changes and subscription state
 * changes; each one receives the core that raised it.
 */
package unnamed;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Event;
import org.linphone.core.SubscriptionState;

/** The app's hooks into the core's events. */
public interface ManagerConfig {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state);
}
