/*
 * Hosts a DTMF number pad over a live call. It looks up the call named in its launch intent, wires
 * a pad fragment to a presenter, and closes itself when that call ends. It listens for call-state
 * changes only while resumed. On pause it hands the call back to updateCall with the saved video
 * flag, unless the user left with back.
 */
package com.welsanor.call.dialpad.dtmf;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.welsanor.call.CallActivity;
import com.welsanor.call.CallListener;
import com.welsanor.call.CallManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;
import com.welsanor.call.service.FrsipCallService;

import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.BroadcastSender;
import unnamed.DtmfPadFragment;

/**
 * customise number pad for Dtmf
 */
public class DialpadDtmfActivity extends CallActivity implements CallListener.CallStateListener {
    /**
     * Intent extra key holding the id of the call to attach to, resolved through
     * BroadcastSender.findCallById in onCreate.
     */
    public static final String CURRENT_CALL_ID =
            "com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.CURRENT_CALL_ID";
    public static final String IS_VIDEO_ENABLED =
            "com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.IS_VIDEO_ENABLED";
    public Call currentCall;
    public boolean isVideoEnabled = false;
    /**
     * Set to false once onBackPressed() was called, so that onPause() skips updateCall()
     */
    public boolean endCallOnPause = true;

    @Override
    public void onCallStateChanged2(Call call, Call.State state, String message) {
        // Reference comparison: only the call this pad was opened for closes the activity, and
        // state changes of other calls are ignored.
        if (currentCall == call && CallManager.isEnded(call)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        endCallOnPause = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad);
        Core internetLinkCore = LinphoneManager.getCoreSafe();
        // Without a running core there is no call to attach to, so the activity closes before any
        // fragment is added.
        if (internetLinkCore == null) {
            finish();
            return;
        }
        // If no call matches the id, currentCall stays null and onPause then never calls
        // updateCall.
        currentCall = BroadcastSender.findCallById(internetLinkCore, getIntent().getStringExtra(CURRENT_CALL_ID));
        isVideoEnabled = getIntent().getBooleanExtra(IS_VIDEO_ENABLED, false);

        //create view and presenter
        DtmfPadFragment fragment = new DtmfPadFragment();
        // The presenter binds itself to the fragment in its constructor. Its back callback sends
        // pad dismissal through onBackPressed, so endCallOnPause is cleared the same way.
        new DtmfPadPresenter(this, fragment, internetLinkCore, new DtmfPadPresenter.BackPressListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.flNumpad, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        LinphoneManager.removeListener(this);

        // Also skipped once the call has ended, so updateCall only sees a live call.
        if (endCallOnPause && currentCall != null && !CallManager.isEnded(currentCall)) {
            updateCall(currentCall, isVideoEnabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LinphoneManager.addListener(this);
    }

    @Override
    public Class<? extends FrsipCallService> getServiceClass() {
        return CallManager.getInstance().getServiceClass();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
