/*
 * Turns the call core's keep-alive on when the screen comes on and off when it goes off, based on
 * the broadcast action.
 */
package com.welsanor.call.broadcast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.Core;

/**
 * Broadcast receiver used to track device sleep mode and deactivate keep-alive
 * if needed.
 */
public class KeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Core lc = LinphoneManager.getCore();
        // With no core there is nothing to update, so the broadcast is ignored; other actions also
        // leave the setting unchanged.
        if (lc == null) return;
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            lc.setKeepAliveEnabled(true);
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            lc.setKeepAliveEnabled(false);
        }
    }
}
