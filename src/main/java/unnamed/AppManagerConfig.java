package unnamed;

import android.content.Context;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Event;
import org.linphone.core.SubscriptionState;

/**
 * This app's hooks into the core's events: it logs them (the SIP service handles calls and voicemail).
 */
public class AppManagerConfig implements ManagerConfig {
    public final Context context;

    public AppManagerConfig(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
        Logger.debug("call state changed to %s: %s", state, message);
    }

    @Override
    public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) {
        Logger.debug("subscription state changed to %s", state);
    }
}
