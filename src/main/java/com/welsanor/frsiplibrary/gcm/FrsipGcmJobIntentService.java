/*
 * Base job service for GCM intents that are queued rather than started with a wake lock.
 * enqueueJobService hands the intent to JobIntentService under one shared job id.
 */
package com.welsanor.frsiplibrary.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

public abstract class FrsipGcmJobIntentService extends JobIntentService {
    public static final String TAG = FrsipGcmJobIntentService.class.getSimpleName();
    /**
     * The id comes from the base class's identity hash, so every subclass queued through
     * enqueueJob shares it, and the value may differ between process runs.
     */
    public static final int JOB_ID = System.identityHashCode(FrsipGcmJobIntentService.class);

    @Override
    public void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            // data messages are not handled here
        }
    }

    public static void enqueueJob(Context context, Intent work, Class<? extends FrsipGcmJobIntentService> jobClass) {
        JobIntentService.enqueueWork(context, jobClass, JOB_ID, work);
    }

    public static void enqueueJobService(Context context,
                                         Intent intent,
                                         Class<? extends FrsipGcmJobIntentService> jobClass) {
        enqueueJob(context, intent, jobClass);
    }
}
