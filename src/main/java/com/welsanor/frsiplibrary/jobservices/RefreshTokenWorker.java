/*
 * Runs a periodic background job that refreshes a token once a day while a network connection is
 * available. doWork first asks FirebaseHelper to renew the Firebase token, then starts
 * TokenRefresher and blocks on a latch until RefreshTokenCallback reports. It then returns
 * success, or retry so WorkManager runs the job again. The nested Scheduler enqueues and cancels
 * the work by tag and records in default shared preferences, under the same key, whether it has
 * scheduled the work; scheduleIfNeeded reads that flag.
 */
package com.welsanor.frsiplibrary.jobservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.welsanor.frsiplibrary.fcm.FirebaseHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import unnamed.Logger;
import unnamed.TokenRefresher;

public final class RefreshTokenWorker extends Worker {
    /**
     * Serves both as the WorkManager tag and as the preference key for the scheduled flag.
     */
    public final static String KEY = RefreshTokenWorker.class.getName() + ".KEY";
    public final static Scheduler scheduler = new Scheduler(null);

    @Override
    public void onStopped() {
        super.onStopped();
        Logger.log("Job finished");
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.log("refreshing token");
        // make sure the token is up-to-date
        FirebaseHelper.Companion.renewTokenIfNeeded(getApplicationContext());

        CountDownLatch latch = new CountDownLatch(1);
        Ref.BooleanRef success = new Ref.BooleanRef();
        success.element = true;
        RefreshTokenCallback callback = new RefreshTokenCallback(success, latch);
        TokenRefresher.refreshToken(getApplicationContext(), null, callback);
        // wait for the task to finish
        try {
            // doWork runs on a WorkManager background thread, so blocking is allowed here. The
            // wait ends only after the callback counts the latch down once.
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Logger.log("success = " + success.element);
        ListenableWorker.Result result;
        // On failure the worker returns retry, so WorkManager reruns it with backoff instead of
        // waiting for the next 24-hour period.
        if (success.element) {
            result = ListenableWorker.Result.success();
        } else {
            result = ListenableWorker.Result.retry();
        }

        return result;
    }

    public RefreshTokenWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParams, "params");
    }

    public static final String getKey() {
        return KEY;
    }

    public static final void cancel(Context context) {
        scheduler.cancel(context);
    }

    public static final void schedule(Context context) {
        scheduler.schedule(context);
    }

    public static final void scheduleIfNeeded(Context context) {
        scheduler.scheduleIfNeeded(context);
    }

    public static final class Scheduler {
        public Scheduler() {
        }

        public Scheduler(DefaultConstructorMarker marker) {
            this();
        }

        public final void cancel(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            WorkManager workmanager = WorkManager.getInstance(context);
            // Cancels all work with the tag, then clears the flag so that a later scheduleIfNeeded
            // enqueues the work again.
            workmanager.cancelAllWorkByTag(KEY);
            prefs.edit()
                    .putBoolean(KEY, false).apply();
            Logger.log("RefreshTokenWorker canceled");
        }

        public final void schedule(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences prefs
                    = PreferenceManager.getDefaultSharedPreferences(context);
            WorkManager workmanager = WorkManager.getInstance(context);
            Constraints constraint = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // A periodic request that repeats every 24 hours, tagged with KEY so that cancel can
            // find it.
            WorkRequest request = (new PeriodicWorkRequest.Builder(RefreshTokenWorker.class, 24, TimeUnit.HOURS))
                    .setConstraints(constraint)
                    .addTag(KEY)
                    .build();

            // This is a plain enqueue, not a unique named one, so each call to schedule adds
            // another periodic request. The flag is what keeps scheduleIfNeeded from adding a
            // second one.
            workmanager.enqueue(request);
            prefs.edit()
                    .putBoolean(KEY, true).apply();
            Logger.log("RefreshTokenWorker scheduled");
        }

        public final void scheduleIfNeeded(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            // The flag reflects only this class's own calls and defaults to false when it was
            // never written, as on first run. It is not checked against WorkManager's actual
            // state.
            boolean isJobScheduled = prefs.getBoolean(KEY, false);
            if (!isJobScheduled) {
                Logger.log("Not schedule. scheduling again");
                schedule(context);
            } else {
                Logger.log("Already scheduled. doing nothing");
            }
        }
    }
}
