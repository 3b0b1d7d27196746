package org.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsanor.call.LinphoneManager;

import unnamed.AudioRouteManager;
import unnamed.BroadcastSender;

/** A wired headset plugged in during a call takes the call audio; unplugged, the audio goes back to the earpiece. */
public class HeadsetActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || isInitialStickyBroadcast()) return;
        if (BroadcastSender.getCalls(LinphoneManager.getCore()).isEmpty()) return;
        if (intent.getIntExtra("state", 0) == 1) {
            AudioRouteManager.audioRouter.routeToHeadset(null, true);
        } else {
            AudioRouteManager.audioRouter.routeToEarpiece(null, true);
        }
    }
}
