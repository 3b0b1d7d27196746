/*
 * Supplies the shared boot receiver with this app's core service and messaging service classes,
 * plus their job-service forms on API 26 and above. These are the same classes
 * AspenConnectApplication returns.
 */
package com.welsanor.frsipmobile.aspenconnect.broadcast.receivers;

import android.os.Build;

import com.welsanor.chat.services.RootMessagingJobService;
import com.welsanor.chat.services.RootMessagingService;
import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingJobService;
import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingService;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectJobService;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;

import org.linphone.RootBootReceiver;
import org.linphone.RootJobService;
import org.linphone.RootService;

/**
 * Broadcast receiver to be notified when device has booted
 */
public class BootReceiver extends RootBootReceiver {
    @Override
    public Class<? extends RootService> getServiceClass() {
        return AspenConnectService.class;
    }

    @Override
    public Class<? extends RootMessagingService> getMessagingServiceClass() {
        return MessagingService.class;
    }

    @Override
    public Class<? extends RootMessagingJobService> getMessagingJobServiceClass() {
        // Below API 26 this hook and getJobServiceClass both return null, so on those versions
        // only the two plain service classes are non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return MessagingJobService.class;
        }
        return null;
    }

    @Override
    public Class<? extends RootJobService> getJobServiceClass() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AspenConnectJobService.class;
        }
        return null;
    }
}
