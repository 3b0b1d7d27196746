package com.welsanor.call;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.call.service.FrsipCallService;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;

/** Base of the screens shown during a call. */
public abstract class CallActivity extends AppCompatActivity {

    /**
     * Each subclass names the call service class its app runs.
     */
    public abstract Class<? extends FrsipCallService> getServiceClass();

    /** The running call service, or null when no call holds it. */
    public FrsipCallService getCallService() {
        return FrsipCallService.getInstance();
    }

    /** Updates the call with the video enabled or not. */
    public void updateCall(Call call, boolean videoEnabled) {
        Core core = LinphoneManager.getCoreSafe();
        // Does nothing without a core or a call.
        if (core == null || call == null) return;
        // The params are built from the call, so the update changes only the video setting and
        // keeps the rest.
        CallParams params = core.createCallParams(call);
        params.setVideoEnabled(videoEnabled);
        call.update(params);
    }

    /** The call screen shows over the lock screen and keeps the screen on. */
    public void setupCallWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void overridePendingTransitionOnCreate() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
