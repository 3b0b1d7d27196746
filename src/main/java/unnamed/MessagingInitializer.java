package unnamed;

import android.app.Service;

import com.welsanor.messaging.application.MessagingApplication;

/**
 * Sets up the IM session holder when the messaging service starts.
 */
public final class MessagingInitializer {

    private MessagingInitializer() {
    }

    public static void initialize(Service service) {
        MessagingUtils.getInstance().setApplication((MessagingApplication) service.getApplication());
        if (MessagingUtils.getInstance().getChatManager() == null) {
            MessagingUtils.getInstance().setChatManager(AddressUtils.getInstance(service));
        }
    }
}
