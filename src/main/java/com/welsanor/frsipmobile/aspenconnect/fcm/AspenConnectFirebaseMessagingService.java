/*
 * Supplies the shared Firebase push handler with the service classes it can start: the core and
 * messaging services, their job-service forms, and a push-to-talk service. The core, messaging and
 * job-service classes match those in AspenConnectApplication and BootReceiver.
 */
package com.welsanor.frsipmobile.aspenconnect.fcm;

import android.os.Build;

import com.welsanor.fcm.RootFirebaseMessagingService;
import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingJobService;
import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingService;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectJobService;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import org.linphone.RootJobService;
import org.linphone.RootService;

public final class AspenConnectFirebaseMessagingService extends RootFirebaseMessagingService {

    @Override
    public Class<? extends RootService> getServiceClass() {
        return AspenConnectService.class;
    }

    @Override
    public Class<? extends RootJobService> getJobServiceClass() {
        // Job-service hooks return null below API 26 (O), so on older devices only the plain
        // services and push-to-talk are non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AspenConnectJobService.class;
        }
        return null;
    }

    @Override
    public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
        return MessagingService.class;
    }

    @Override
    public Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return MessagingJobService.class;
        }
        return null;
    }

    @Override
    public Class<? extends PushToTalkService> getPushToTalkServiceClass() {
        // The library's PushToTalkService class is returned as is, even though
        // AspenConnectApplication.isPttEnabled() reports false.
        return PushToTalkService.class;
    }
}
