/*
 * Runs as a scheduled job that starts the RootService subclass named by getServiceClass and keeps
 * the job alive until a local broadcast reports the work finished. onStartJob saves the job
 * parameters and registers finishReceiver, which unregisters itself on the first matching
 * broadcast and calls jobFinished without rescheduling.
 */
package org.linphone;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class RootJobService extends JobService {
    /**
     * finishReceiver reacts only to local broadcasts whose action equals this string.
     */
    private static final String ROOT_JOB_SERVICE_FINISHED = "org.linphone.RootJobService.ROOT_JOB_SERVICE_FINISHED";
    public JobParameters jobParameters;

    public static final Companion companion = new Companion();

    public final BroadcastReceiver finishReceiver;

    public abstract Class<? extends RootService> getServiceClass();

    public RootJobService() {
        // The receiver calls jobFinished with the parameters saved by onStartJob, so it must be
        // registered only after they are stored, as onStartJob does.
        this.finishReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Log.d("doze", "rootservice received broadcast finished");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                jobFinished(getJobParameters(), false);
            }
        };
    }

    public final JobParameters getJobParameters() {
        return this.jobParameters;
    }

    public boolean onStartJob(JobParameters params) {
        this.jobParameters = params;
        Logger.log("root service job started!");
        try {
            startService(new Intent(this, getServiceClass()));
            LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, new IntentFilter(ROOT_JOB_SERVICE_FINISHED));
        } catch (IllegalStateException e) {
            Log.d("doze", "rootservice experienced crash but just ignore this");
        }
        // Returning true tells the scheduler the job keeps running until jobFinished is called.
        return true;
    }

    public boolean onStopJob(JobParameters jobParameters) {
        Logger.log("rootservice job finished!");
        // Returning true asks the scheduler to reschedule the job when the system stops it early.
        return true;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
