package unnamed;

import android.app.Service;

import com.welsanor.call.CallManager;

import org.linphone.RootApplication;

/**
 * Sets up the call side when the SIP service starts: the call manager learns the app's call
 * service and call screen.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Service service) {
        RootApplication application = (RootApplication) service.getApplication();
        CallManager.getInstance().initialize(application, application.getCallServiceClass(),
                application.getCallScreenActivityClass());
    }
}
