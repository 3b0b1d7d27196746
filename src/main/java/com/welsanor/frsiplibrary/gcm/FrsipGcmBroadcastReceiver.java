/*
 * Routes incoming GCM broadcasts to a service class that the subclass chooses. onReceive logs
 * every extra and reads the original and delivered priorities. Both startWakeful and
 * scheduleJobService point the same intent at a class in the app's own package before handing it
 * on. If the wakeful start throws on Lollipop or later, the message is enqueued on the job service
 * instead.
 */
package com.welsanor.frsiplibrary.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import unnamed.Logger;

/**
 * Forwards received messages to a service. High priority messages, or any message before oreo,
 * start the intent service and let {@link WakefulBroadcastReceiver} manage the wake lock. Other
 * messages on oreo and above schedule the job service.
 */
public abstract class FrsipGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    public static final String TAG = FrsipGcmJobIntentService.class.getSimpleName();

    public abstract Class<? extends FrsipGcmIntentService> getIntentServiceClass();

    public abstract Class<? extends FrsipGcmJobIntentService> getJobServiceClass();

    /**
     * Sets the intent's component to the subclass's intent service in this package, then starts it
     * through WakefulBroadcastReceiver, which acquires a wake lock for the start.
     */
    public final void startWakeful(Context context, Intent intent) {
        WakefulBroadcastReceiver.startWakefulService(
                context,
                intent.setComponent(new ComponentName(context.getPackageName(),
                        getIntentServiceClass().getName())));
    }

    /**
     * The intent is retargeted at the job service class, and the same class is passed as the job
     * class to enqueue under.
     */
    public final void scheduleJobService(Context context, Intent intent) {
        FrsipGcmJobIntentService.enqueueJobService(
                context,
                intent.setComponent(new ComponentName(context.getPackageName(),
                        getJobServiceClass().getName())),
                getJobServiceClass());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("GCM received : " + intent.toString());
        Bundle extra = intent.getExtras();
        // Extras may be null, so logging and the priority lookup are both guarded. With no extras,
        // both priorities stay empty and the message counts as normal priority.
        if (extra != null) {
            for (String key : intent.getExtras().keySet()) {
                Logger.log(
                        key + ", " + (extra.get(key) != null ? extra.get(key).toString() : ""));
            }
        }
        boolean isHighPriority = false;
        String originalPriority = "";
        String deliveredPriority = "";
        if (extra != null) {
            originalPriority = extra.getString("google.original_priority", "");
            deliveredPriority = extra.getString("google.delivered_priority", "");
        }
        // A message is high priority only when both values are "high". For example, original
        // "high" with delivered "normal" is not high, so on Oreo or later it goes to the job
        // service.
        isHighPriority = originalPriority.equals("high") && deliveredPriority.equals("high");

        if (isHighPriority || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Logger.log("Either received a high priority or device is not oreo. start wakeful");
                startWakeful(context, intent);
            } catch (IllegalStateException exc) {
                Logger.log("Wakeful fail.");
                // IllegalStateException will be thrown if the app is in the background
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger.log("Just schedule gcm job service.");
                    scheduleJobService(context, intent);
                } else {
                    Logger.log("Invalid state. Let app crash");
                    // for older devices, let the application crash
                    throw exc;
                }
            }
        } else {
            // for oreo
            Logger.log("Received not high priority and android version is oreo. scheduling gcm job service.");
            scheduleJobService(context, intent);
        }
    }
}
