/*
 * Shows every active call in a list built in code and acts on the adapter's callbacks, each of
 * which receives a list position. While the screen is in the foreground, the list is re-read and
 * the adapter replaced whenever any call changes state. Hold, end, answer and decline only change
 * a call and keep the screen open. Choosing a call, merging, or asking for a consultation call
 * closes the screen with a result for the call screen. Subclasses supply the adapter and the
 * service class.
 */
package com.welsanor.call.more;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.call.CallActivity;
import com.welsanor.call.CallListener;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.call.transfer.TransferCallActivity;

import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.BroadcastSender;
import unnamed.CallActions;
import unnamed.MoreCallsAdapter;

/**
 * The calls in progress, the one on the call screen (extra CURRENT_CALL_ID) highlighted. The call screen handles
 * the result: 2 when no call is left, 4 with SELECTED_CALL_D to show the call picked, 5 to place the consultation
 * call of a transfer, 6 to show the conference.
 */
public abstract class FrsipMoreCallsActivity extends CallActivity implements CallListener.CallStateListener,
        CallActions.CallActionListener {

    public Core core;
    public RecyclerView callList;
    public List<Call> calls;

    public abstract Class<? extends FrsipCallService> getCallServiceClass();

    public abstract MoreCallsAdapter createAdapter(List<Call> calls, Core core, Call activeCall);

    @Override
    public Class<? extends FrsipCallService> getServiceClass() {
        return getCallServiceClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a core there are no calls to list, so the screen closes without setting a
        // result.
        core = LinphoneManager.getCoreSafe();
        if (core == null) {
            finish();
            return;
        }
        callList = new RecyclerView(this);
        callList.setLayoutManager(new LinearLayoutManager(this));
        setContentView(callList);
        showCalls();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onPause, so the list refreshes
        // only while this screen is in front.
        LinphoneManager.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LinphoneManager.removeListener(this);
    }

    /**
     * Runs on every call state change. The positions the click handlers receive index into the
     * list read by the latest run.
     */
    public void showCalls() {
        calls = BroadcastSender.getActiveCalls(core);
        // An empty list means the last call is gone, and result 2 tells the call screen so.
        if (calls.isEmpty()) {
            setResult(2);
            finish();
            return;
        }
        Call activeCall = BroadcastSender.findCallById(core,
                getIntent().getStringExtra("com.welsanor.call.more.FrsipMoreCallsActivity.CURRENT_CALL_ID"));
        // The call to highlight is the one whose id came in the intent; when that call is not
        // found, the core's current call is used instead.
        callList.setAdapter(createAdapter(calls, core, activeCall != null ? activeCall : core.getCurrentCall()));
    }

    @Override
    public void onCallStateChanged2(Call call, Call.State state, String message) {
        showCalls();
    }

    @Override
    public void onCallClicked(int position) {
        Call call = calls.get(position);
        if (BroadcastSender.isConferenceCall(call)) {
            setResult(6);
        } else {
            // A held call is resumed before it is handed back, so the call screen receives it
            // active.
            if (BroadcastSender.isCallPaused(this, call)) {
                call.resume();
            }
            setResult(4, new Intent().putExtra("com.welsanor.call.more.FrsipMoreCallsActivity.SELECTED_CALL_D",
                    call.getCallLog().getCallId()));
        }
        finish();
    }

    @Override
    public void onHoldClicked(int position) {
        Call call = calls.get(position);
        // Toggles hold; the state change that follows refreshes the list.
        if (BroadcastSender.isCallPaused(this, call)) {
            call.resume();
        } else {
            call.pause();
        }
    }

    @Override
    public void onTransferClicked(int position) {
        Intent intent = new Intent(this, TransferCallActivity.class);
        intent.putExtra("com.welsanor.call.transfer.TransferActivity.CALL_ID", calls.get(position).getCallLog().getCallId());
        // onActivityResult matches the transfer screen's answer on request code 1.
        startActivityForResult(intent, 1);
    }

    /** The transfer screen's consultation call (result 5) is placed by the call screen. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a consultation request (5) is passed up, with the transfer screen's data intact. A
        // direct transfer or a back press returns no result 5, and this screen stays open.
        if (requestCode == 1 && resultCode == 5) {
            setResult(5, data);
            finish();
        }
    }

    @Override
    public void onMergeClicked(int position) {
        // The position is not used; enterConference receives only the core.
        BroadcastSender.enterConference(core);
        setResult(6);
        finish();
    }

    @Override
    public void onEndCallClicked(int position) {
        // Ending or declining changes the call's state, which reruns showCalls; when no call
        // remains, the screen finishes with result 2.
        calls.get(position).terminate();
    }

    @Override
    public void onAnswerClicked(int position) {
        Call call = calls.get(position);
        // The call is answered through LinphoneManager with parameters the core creates for this
        // call.
        LinphoneManager.getInstance().acceptCall(call, core.createCallParams(call));
    }

    @Override
    public void onDeclineClicked(int position) {
        calls.get(position).decline();
    }
}
