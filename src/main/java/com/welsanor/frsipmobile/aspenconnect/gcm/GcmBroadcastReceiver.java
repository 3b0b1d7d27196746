/*
 * Directs the shared GCM receiver to this package's two handler classes, a plain intent service
 * and a job intent service. Neither class adds anything to its root class.
 */
package com.welsanor.frsipmobile.aspenconnect.gcm;

import com.welsanor.chat.gcm.RootGcmBroadcastReceiver;
import com.welsanor.frsiplibrary.gcm.FrsipGcmIntentService;
import com.welsanor.frsiplibrary.gcm.FrsipGcmJobIntentService;

/**
 * GCM listener for app messaging
 */
public class GcmBroadcastReceiver extends RootGcmBroadcastReceiver {
    @Override
    public Class<? extends FrsipGcmIntentService> getIntentServiceClass() {
        return GcmIntentService.class;
    }

    @Override
    public Class<? extends FrsipGcmJobIntentService> getJobServiceClass() {
        return GcmJobIntentService.class;
    }

}
