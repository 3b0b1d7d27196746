package org.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.chat.services.RootMessagingJobService;
import com.welsanor.chat.services.RootMessagingService;
import com.welsanor.messaging.services.FrsipMessagingService;

import unnamed.AppUtils;
import unnamed.Logger;

/**
 * Subclasses supply the concrete service classes to start.
 */
public abstract class RootBootReceiver extends BroadcastReceiver {

    /**
     * return the class of the service to start
     */
    public abstract Class<? extends RootService> getServiceClass();

    /**
     * return the class of the jobservice to start
     */
    public abstract Class<? extends RootJobService> getJobServiceClass();

    /**
     * return the class of the messaging service to start
     */
    public abstract Class<? extends RootMessagingService> getMessagingServiceClass();

    /**
     * return the class of the messaging jobservice to start
     */
    public abstract Class<? extends RootMessagingJobService> getMessagingJobServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("onReceive");

        // Do not launch anything if autostart is disabled
        if (!AppUtils.isAutostartEnabled(context)) return;

        // When push notification is used, nothing is launched here. Otherwise the service starts
        // without foreground, and messaging starts only if enabled.
        if (!AppUtils.shouldPushNotify(context)) {
            RootService.launchServiceWithoutForeground(context, getServiceClass(), getJobServiceClass());
            // see if we want to start messaging service
            if (AppUtils.isMessagingEnabled(context))
                FrsipMessagingService.startWithLogin(context, getMessagingServiceClass(), getMessagingJobServiceClass());
        }
    }
}
