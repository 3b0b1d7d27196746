package com.welsanor.pushtotalk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.AppUtils;
import unnamed.Logger;

/**
 * Push-to-talk service. Aspen Connect has push-to-talk turned off and the repo holds no PTT server client,
 * so without a PTT licence the service only reports to its job that it is done and stops.
 */
public class PushToTalkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!AppUtils.isPttLicensed(this)) {
            Logger.debug("Push-to-talk is not licensed; stopping");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.welsanor.pushtotalk.services.PushToTalkJobService.PTT_JOB_SERVICE_FINISHED"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
