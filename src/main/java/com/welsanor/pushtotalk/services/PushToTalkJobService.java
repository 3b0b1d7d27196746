/*
 * Runs as a scheduled job that starts PushToTalkService, passing whether a call is active, and
 * keeps the job open until a local broadcast with the PTT_JOB_SERVICE_FINISHED action arrives. The
 * receiver then unregisters itself and calls jobFinished with the parameters saved by onStartJob,
 * so onStartJob must run before that broadcast.
 */
package com.welsanor.pushtotalk.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welsanor.call.CallManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;

@TargetApi(21)
public final class PushToTalkJobService extends JobService {
    public static final Companion companion = new Companion();
    /**
     * Saved by onStartJob and read by the receiver when it ends the job; null until the first
     * start.
     */
    public JobParameters jobParameters;
    // finishes the job once the service reports it is done
    public final BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("Received broadcast finished");
            // Unregistering first means a repeated broadcast cannot call jobFinished a second
            // time.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            PushToTalkJobService pushToTalkJobService = PushToTalkJobService.this;
            // The false argument tells the scheduler not to reschedule this job.
            pushToTalkJobService.jobFinished(pushToTalkJobService.getJobParameters(), false);
        }
    };

    public static final class Companion {
        public Companion() {
        }
    }

    public final JobParameters getJobParameters() {
        return this.jobParameters;
    }

    public boolean onStartJob(JobParameters jobParameters2) {
        this.jobParameters = jobParameters2;
        Logger.log("PushToTalkJobService job started!");
        try {
            Intent intent = new Intent(this, PushToTalkService.class);
            intent.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL", CallManager.isCallActive(this));
            startService(intent);
            LocalBroadcastManager.getInstance(this).registerReceiver(this.finishedReceiver, new IntentFilter("com.welsanor.pushtotalk.services.PushToTalkJobService.PTT_JOB_SERVICE_FINISHED"));
        } catch (IllegalStateException unused) {
            // startService can throw IllegalStateException when the app may not start a service;
            // here the error is only logged and the receiver is not registered.
            Logger.log("PushToTalkJobService experienced crash but just ignore this");
        }
        // Returning true tells the scheduler the work goes on until jobFinished is called.
        return true;
    }

    public boolean onStopJob(JobParameters jobParameters2) {
        Logger.log("PushToTalkJobService job finished!");
        // Returning true from onStopJob asks the scheduler to reschedule the job.
        return true;
    }
}
