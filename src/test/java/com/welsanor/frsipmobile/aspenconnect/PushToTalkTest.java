package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.pushtotalk.fragments.TalkFragment;
import com.welsanor.pushtotalk.services.PushToTalkService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.RootApplication;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FrsipServer;
import welsanor.com.root.R;

/**
 * The talk screen's rules, with the push-to-talk service on the stand-in server's CAS socket. Aspen Connect
 * has push-to-talk off, so nothing opens the screen: the test starts the service as RootService does when it is on,
 * and shows the screen in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkTest {

    @BeforeClass
    public static void startServer() {
        // Called before the server starts so connections to it are accepted in this JVM.
        FrsipServer.trustInThisJvm();
        // Kept in CallsTest.server because the CallsTest helpers used below read that field.
        CallsTest.server = FrsipServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        CallsTest.server.stop();
    }

    @After
    public void endProcess() {
        // Null when the test never started the service. It is destroyed here, before the CallsTest
        // teardown, so its socket does not outlive the test.
        PushToTalkService service = ((RootApplication) RuntimeEnvironment.getApplication()).getPushToTalkService();
        if (service != null) service.onDestroy();
        new CallsTest().endProcess();
    }

    /** Starts the push-to-talk service (with {@code action}) as RootService does. */
    static void startService(Activity main, String action) {
        main.startService(new Intent(main, PushToTalkService.class).setAction(action));
        // Robolectric only records startService. This call runs the recorded service so it
        // connects.
        CallsTest.runStartedServices(PushToTalkService.class);
    }

    /** The talk screen in the signed-in main screen, with the service running. */
    static TalkFragment showTalk(Activity main) {
        startService(main, null);
        TalkFragment talk = new TalkFragment();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, talk).commitNow();
        return talk;
    }

    /** The group rows as shown, "name|who talks|unread" (unread "" when hidden), once there are {@code count}. */
    static List<String> rows(TalkFragment talk, int count) {
        return ManualSignInTest.await(() -> {
            View root = talk.getView();
            // A ListView creates its row views only during layout. Without this measure and layout
            // at 480x800 there would be no children to read.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            ListView list = root.findViewById(R.id.lvGroup);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView unread = row.findViewById(R.id.tvUnreadCount);
                rows.add(text(row, R.id.tvGroupName) + "|" + text(row, R.id.tvSpeaking) + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
            }
            // Null until exactly count rows exist, so await keeps polling while the group update
            // is pending.
            return rows.size() == count ? rows : null;
        });
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the view {@code id} of the talk screen has the visibility. */
    static void awaitVisibility(TalkFragment talk, int id, int visibility) {
        ManualSignInTest.await(() -> talk.getView().findViewById(id).getVisibility() == visibility ? true : null);
    }

    /** The group list is the one the service's group update brings: the user's groups, the loading overlay gone. */
    @Test
    public void groupListFromTheServiceBroadcasts() {
        TalkFragment talk = showTalk(CallsTest.signedInDialer());
        assertEquals("[Team Aspen||, Night Shift||]", rows(talk, 2).toString());
        awaitVisibility(talk, R.id.flLoadingAddresses, View.GONE);
    }

    /** Someone talking in the selected group shows in the status and in the group's row, until the talk ends. */
    @Test
    public void whoIsTalking() {
        TalkFragment talk = showTalk(CallsTest.signedInDialer());
        rows(talk, 2);
        // pttTalk reports whether the server granted Bob the floor.
        CallsTest.server.pttTalk("bob", "team", true);
        ManualSignInTest.await(() -> text(talk.getView(), R.id.tvRecordingStatus).equals("Bob Baker is speaking") ? true : null);
        assertEquals("[Team Aspen|Bob Baker|, Night Shift||]", rows(talk, 2).toString());
        CallsTest.server.pttTalk("bob", "team", false);
        ManualSignInTest.await(() -> text(talk.getView(), R.id.tvRecordingStatus).equals("Ready to talk") ? true : null);
        assertEquals("[Team Aspen||, Night Shift||]", rows(talk, 2).toString());
    }

    /** A talk in another group than the selected one is missed: its row counts it until the group is tapped. */
    @Test
    public void missedTalksAreCountedUntilTheGroupIsOpened() {
        TalkFragment talk = showTalk(CallsTest.signedInDialer());
        rows(talk, 2);
        // Two talk starts in a group that is not selected make an unread count of 2. The ending in
        // between does not lower it, and the second talk is still running.
        CallsTest.server.pttTalk("bob", "night", true);
        CallsTest.server.pttTalk("bob", "night", false);
        CallsTest.server.pttTalk("bob", "night", true);
        ManualSignInTest.await(() -> rows(talk, 2).get(1).endsWith("|2") ? true : null);
        assertEquals("[Team Aspen||, Night Shift|Bob Baker|2]", rows(talk, 2).toString());
        ListView list = talk.getView().findViewById(R.id.lvGroup);
        // Position 1 is Night Shift. Selecting it clears its unread count, while the running talk
        // still shows Bob speaking.
        list.performItemClick(list.getChildAt(1), 1, 1);
        CallsTest.settle();
        assertEquals("[Team Aspen||, Night Shift|Bob Baker|]", rows(talk, 2).toString());
        // Ends the open talk so no floor stays held on the server.
        CallsTest.server.pttTalk("bob", "night", false);
    }

    /** Holding the microphone takes the selected group's floor on the server, so no other member can talk; letting go leaves it. */
    @Test
    public void holdToTalk() {
        TalkFragment talk = showTalk(CallsTest.signedInDialer());
        rows(talk, 2);
        View mic = talk.getView().findViewById(R.id.ibMic);
        // ACTION_DOWN with no matching ACTION_UP keeps the microphone held.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ManualSignInTest.await(() -> text(talk.getView(), R.id.tvRecordingStatus).equals("You are talking") ? true : null);
        // While the app holds the team floor, Bob's request is refused.
        assertFalse(CallsTest.server.pttTalk("bob", "team", true));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        CallsTest.settle();
        assertEquals("Ready to talk", text(talk.getView(), R.id.tvRecordingStatus));
        // Awaited because the release reaches the server asynchronously after ACTION_UP.
        ManualSignInTest.await(() -> CallsTest.server.pttTalk("bob", "team", true) ? true : null);
        CallsTest.server.pttTalk("bob", "team", false);
    }

    /** The do-not-disturb banner shows while push-to-talk DND is on; its button turns DND off. */
    @Test
    public void dndBanner() {
        Activity main = CallsTest.signedInDialer();
        // commit() writes synchronously, so the fragment created next reads DND as on.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("preference_push_to_talk_dnd", true).commit();
        TalkFragment talk = showTalk(main);
        assertEquals(View.VISIBLE, talk.getView().findViewById(R.id.llDndBanner).getVisibility());
        talk.getView().findViewById(R.id.btDndBanner).performClick();
        assertEquals(View.GONE, talk.getView().findViewById(R.id.llDndBanner).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("preference_push_to_talk_dnd", true));
    }

    /** A SIP call covers the talk screen while it lasts. */
    @Test
    public void inCallOverlay() {
        TalkFragment talk = showTalk(CallsTest.signedInDialer());
        assertEquals(View.GONE, talk.getView().findViewById(R.id.flCalling).getVisibility());
        // An incoming call on the Linphone core is what shows the overlay. Terminating it hides
        // the overlay again.
        Call call = LinphoneManager.getCore().receiveCall("carol", false);
        CallsTest.settle();
        assertEquals(View.VISIBLE, talk.getView().findViewById(R.id.flCalling).getVisibility());
        call.terminate();
        CallsTest.settle();
        assertEquals(View.GONE, talk.getView().findViewById(R.id.flCalling).getVisibility());
    }

    /** The network going away covers the screen (the socket is closed); back, the service reconnects and it clears. */
    @Test
    public void disconnectedOverlay() {
        Activity main = CallsTest.signedInDialer();
        TalkFragment talk = showTalk(main);
        rows(talk, 2);
        // The network actions reach the running service through startService, the same way as the
        // plain start.
        startService(main, PushToTalkService.NETWORK_DISCONNECTED);
        awaitVisibility(talk, R.id.flDisconnected, View.VISIBLE);
        startService(main, PushToTalkService.NETWORK_CONNECTED);
        awaitVisibility(talk, R.id.flDisconnected, View.GONE);
        // After the reconnect the same two groups come back with no speaker or unread count.
        assertEquals("[Team Aspen||, Night Shift||]", rows(talk, 2).toString());
    }
}
