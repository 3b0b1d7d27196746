/*
 * Lets a scheduled job start the messaging service class a subclass supplies, with a login action,
 * the stored account username, password and address, and the job's parameters. It then waits for a
 * local broadcast saying the messaging work is finished before it calls jobFinished. The
 * JobParameters are kept in a field because that broadcast arrives later, in a separate receiver.
 * Subclasses only provide getServiceClass.
 */
package com.welsanor.messaging.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.AccountPrefs;
import unnamed.Logger;

@TargetApi(21)
public abstract class FrsipMessagingJobService extends JobService {

    public JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Stored first because the finish receiver reads it through getJobParameters when it calls
        // jobFinished.
        this.jobParameters = jobParameters;
        Logger.log("messaging job started!");
        try {
            Intent messagingIntent = new Intent(FrsipMessagingJobService.this, getServiceClass());
            messagingIntent.setAction("com.welsanor.messaging.services.MessagingService.initialize.login");
            messagingIntent.putExtra("com.welsanor.messaging.services.MessagingService.username", AccountPrefs.getUsername(FrsipMessagingJobService.this));
            messagingIntent.putExtra("com.welsanor.messaging.services.MessagingService.password", AccountPrefs.getPassword(FrsipMessagingJobService.this));
            messagingIntent.putExtra("com.welsanor.messaging.services.MessagingService.address", AccountPrefs.getAddress(FrsipMessagingJobService.this));
            messagingIntent.putExtra("com.welsanor.messaging.services.MessagingService.INTENT_EXTRA_JOB_SERVICE", jobParameters);
            startService(messagingIntent);
            // The receiver listens only for the finish action on the local broadcast manager, not
            // for system broadcasts.
            LocalBroadcastManager.getInstance(FrsipMessagingJobService.this).registerReceiver(jobFinishedReceiver, new IntentFilter("com.welsanor.messaging.services.FrsipMessagingJobService.MESSAGING_JOB_SERVICE_FINISHED"));
        } catch (IllegalStateException e) {
            Logger.log("messaging experienced crash but just ignore this");
        }

        // Returning true tells the scheduler the work goes on after this method returns and ends
        // only when jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d("doze", "messagingjob finished!");
        // Returning true asks the scheduler to reschedule the job if it is stopped before
        // finishing.
        return true;
    }

    public final BroadcastReceiver jobFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("doze", "messaging received broadcast finished");
            // Unregistering first means a later finish broadcast does not call jobFinished again.
            // Passing false asks for no reschedule.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            jobFinished(getJobParameters(), false);
        }
    };

    /**
     * Chooses which messaging service subclass receives the login intent.
     */
    public abstract Class<? extends FrsipMessagingService> getServiceClass();

    /**
     * Companion has no members beyond its two constructors, and the marker constructor simply
     * delegates to the no-argument one.
     */
    public static final Companion companion = new Companion(null);

    public final JobParameters getJobParameters() {
        return this.jobParameters;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
