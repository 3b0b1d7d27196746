package unnamed;

import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import org.linphone.RootJobService;
import org.linphone.RootService;

/** The app's services that a push starts. */
public interface PushConfig {
    boolean isEnabled();

    Class<? extends RootService> getServiceClass();

    Class<? extends RootJobService> getJobServiceClass();

    Class<? extends FrsipMessagingService> getMessagingServiceClass();

    Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass();

    Class<? extends PushToTalkService> getPushToTalkServiceClass();

    /** Whether the SIP service a push starts runs in the foreground at once. */
    default boolean isForegroundMode() {
        return false;
    }
}
