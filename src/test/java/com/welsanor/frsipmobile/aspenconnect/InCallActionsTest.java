package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.more.FrsipMoreCallsActivity;
import com.welsanor.call.transfer.TransferCallActivity;
import com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.frsipmobile.aspenconnect.call.more.MoreCallsActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welsanor.com.root.R;

/** The actions of a call in progress, from the app's start with the stand-in Linphone engine (CallsTest's helpers). */
@RunWith(RobolectricTestRunner.class)
public class InCallActionsTest {

    @BeforeClass
    public static void startServer() {
        // One call server for the class, shared with CallsTest.
        CallsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CallsTest.stopServer();
    }

    @After
    public void endProcess() {
        // endProcess is an instance method, so a fresh CallsTest is used only to reach it.
        new CallsTest().endProcess();
    }

    /** Signs in, calls {@code number} from the dial pad and returns the call screen. */
    static Activity callScreenOf(String number) {
        Activity main = CallsTest.signedInDialer();
        CallsTest.dial(main, number);
        CallsTest.tap(main, R.id.flAudioCall);
        // The call screen is started by CallService, so the service must run before the screen
        // exists.
        CallsTest.runStartedServices(CallService.class);
        return CallsTest.callScreen();
    }

    /** The last screen of {@code type} the app started. */
    static Intent started(Class<? extends Activity> type) {
        // Drains every queued started screen and keeps only the last match; the rest are
        // discarded, so later calls see only newer starts.
        Intent next, last = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) last = next;
        }
        return last;
    }

    /** Presses and lets go the view that shows {@code text}. */
    static void press(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // A down and an up event 50 ms apart. The pad reacts to touch events, not performClick.
        found.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        found.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        CallsTest.settle();
    }

    /** The call screen's dial pad sends each digit tapped to the far end as DTMF. */
    @Test
    public void theDialPadSendsDtmf() {
        Activity screen = callScreenOf("201");
        Call call = LinphoneManager.getCore().getCurrentCall();
        CallsTest.tap(screen, R.id.flDialpad);
        Activity pad = StartTest.launch(started(DialpadDtmfActivity.class));
        press(pad, "1");
        press(pad, "2");
        press(pad, "#");
        // The digits must arrive at the far end in the order pressed.
        assertEquals("12#", call.getRemoteDtmfs());
    }

    /** Runs the call services; the call screen is a single task: the intents they start it with come to the screen shown. */
    static void toCallScreen(Activity screen) {
        CallsTest.runStartedServices(CallService.class);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ((FrsipCallScreenActivity) screen).onNewIntent(next);
            CallsTest.settle();
        }
    }

    /** The screen {@code opened} by {@code request} has finished: {@code screen} gets its result. */
    static void returnTo(Activity screen, Intent request, Activity opened) {
        // Hands back the code and data the opened screen set when it finished.
        shadowOf(screen).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        CallsTest.settle();
    }

    /** Answers an incoming call from {@code from} on the call screen of a call in progress. */
    static Call answerSecondCall(Activity screen, String from) {
        Call call = LinphoneManager.getCore().receiveCall(from, false);
        toCallScreen(screen);
        CallsTest.swipe(screen, R.id.sbAnswer, -250);
        return call;
    }

    /** Opens the more-calls screen from the call screen's tool bar and taps {@code button} of the call at {@code row}. */
    static void moreCalls(Activity screen, int row, int button) {
        ((View) screen.findViewById(R.id.tvMoreCalls).getParent()).performClick();
        // The request is kept so its result can be returned to the call screen.
        Intent request = started(MoreCallsActivity.class);
        FrsipMoreCallsActivity more = (FrsipMoreCallsActivity) StartTest.launch(request);
        CallsTest.settle();
        View item = more.callList.findViewHolderForAdapterPosition(row).itemView;
        (button == 0 ? item : item.findViewById(button)).performClick();
        CallsTest.settle();
        // Only a finished more-calls screen has a result to return.
        if (more.isFinishing()) returnTo(screen, request, more);
    }

    /** With a second call, the more-calls screen swaps to the held call, merges both, ends one. */
    @Test
    public void moreCallsSwapMergeAndEnd() {
        Activity screen = callScreenOf("201");
        Core core = LinphoneManager.getCore();
        Call first = core.getCurrentCall();
        // Each answer holds the call before it. Bob, answered last, is the one running.
        Call third = answerSecondCall(screen, "carol");
        Call second = answerSecondCall(screen, "bob");
        assertEquals(Call.State.StreamsRunning, second.getState());
        assertEquals(Call.State.Paused, first.getState());
        assertEquals("bob", CallsTest.text(screen, R.id.tvName));

        // carol's row tapped, but she hangs up before the call screen gets the result
        ((View) screen.findViewById(R.id.tvMoreCalls).getParent()).performClick();
        Intent request = started(MoreCallsActivity.class);
        FrsipMoreCallsActivity more = (FrsipMoreCallsActivity) StartTest.launch(request);
        CallsTest.settle();
        // Row 1 is carol's call; row 0 is the call to 201.
        more.callList.findViewHolderForAdapterPosition(1).itemView.performClick();
        CallsTest.settle();
        third.terminate();
        CallsTest.settle();
        // The result names a call that has already ended. The screen must stay open on bob's call.
        returnTo(screen, request, more);
        assertFalse(screen.isFinishing());
        assertEquals("bob", CallsTest.text(screen, R.id.tvName));

        // Tapping the call to 201 swaps to it and holds bob.
        moreCalls(screen, 0, 0);
        assertEquals(Call.State.StreamsRunning, first.getState());
        assertEquals(Call.State.Paused, second.getState());
        assertEquals("201", CallsTest.text(screen, R.id.tvName));

        moreCalls(screen, 0, R.id.flMerge);
        // Merging puts bob's call into a conference, and it keeps running.
        assertNotNull(second.getConference());
        assertEquals(Call.State.StreamsRunning, second.getState());

        // Row 1 is now bob's call; its end button releases it.
        moreCalls(screen, 1, R.id.flEndCall);
        assertEquals(Call.State.Released, second.getState());
    }

    /** Opens the call screen's transfer screen, types {@code number} and taps its {@code button} (1 Transfer, 2 Call). */
    static Activity transfer(Activity screen, String number, int button) {
        CallsTest.tap(screen, R.id.flTransfer);
        Activity transfer = StartTest.launch(started(TransferCallActivity.class));
        // The form's child 0 is the number field; children 1 and 2 are its buttons.
        ViewGroup form = (ViewGroup) ((ViewGroup) transfer.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(number);
        form.getChildAt(button).performClick();
        CallsTest.settle();
        return transfer;
    }

    /** The transfer screen's "Transfer" hands the call to the number typed; the call leaves the phone. */
    @Test
    public void blindTransfer() {
        Activity screen = callScreenOf("201");
        Call call = LinphoneManager.getCore().getCurrentCall();
        transfer(screen, "202", 1);
        assertEquals("202", call.getTransferredTo());
        // After a blind transfer the call is released on this phone.
        assertEquals(Call.State.Released, call.getState());
    }

    /** The transfer screen's consultation call is placed by the call screen, whose transfer button joins both ends. */
    @Test
    public void transferAfterConsultation() {
        Activity screen = callScreenOf("201");
        Core core = LinphoneManager.getCore();
        Call first = core.getCurrentCall();
        Activity transfer = transfer(screen, "202", 2);
        // The call screen places the consultation call from the transfer screen's result.
        returnTo(screen, transfer.getIntent(), transfer);
        Call consultation = core.getCurrentCall();
        assertEquals("sip:202@127.0.0.1", consultation.getRemoteAddress().asStringUriOnly());
        // Delivers the intents started for the consultation call to the call screen.
        toCallScreen(screen);

        moreCalls(screen, 1, 0);
        // Transferring joins both ends, so both of alice's calls are released.
        CallsTest.tap(screen, R.id.btnTransfer);
        assertEquals(Call.State.Released, first.getState());
        assertEquals(Call.State.Released, consultation.getState());
    }
}
