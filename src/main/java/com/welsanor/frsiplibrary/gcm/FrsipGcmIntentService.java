package com.welsanor.frsiplibrary.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Service started with a wake lock by {@link FrsipGcmBroadcastReceiver}.
 */
public abstract class FrsipGcmIntentService extends IntentService {
    public static final String TAG = FrsipGcmIntentService.class.getSimpleName();

    /**
     * The name passed to IntentService labels its worker thread.
     */
    public FrsipGcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents are received here, but their extras are not acted on.
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            // data messages are not handled here
        }
    }
}
