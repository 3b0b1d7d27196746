/*
 * A start command asks the application to start messaging, but only when the application is a
 * `RootApplication`, and then stops the service.
 */
package com.welsanor.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.RootApplication;

/**
 * Starts the app's messaging (chat) service for the signed-in account, then stops.
 */
public class GlobalMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (getApplication() instanceof RootApplication) {
            ((RootApplication) getApplication()).startMessagingService2();
        }
        // `stopSelf(startId)` stops only if no later start has arrived. `START_NOT_STICKY` keeps
        // the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
