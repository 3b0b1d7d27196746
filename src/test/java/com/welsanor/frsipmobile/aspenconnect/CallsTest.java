package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.welsanor.call.LinphoneManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import com.welsanor.frsipmobile.aspenconnect.activities.CallScreenActivity;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;
import com.welsanor.frsipmobile.aspenconnect.activities.SplashActivity;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.frsipmobile.aspenconnect.deep.link.DeepLinkActivity;
import com.welsanor.frsipmobile.aspenconnect.fcm.AspenConnectFirebaseMessagingService;
import com.welsanor.frsiplibrary.fcm.FirebaseHelper;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.linphone.core.Call;
import unnamed.XmppManager;

import org.linphone.RootApplication;
import org.linphone.RootMainActivity;
import unnamed.ActivityId;
import org.linphone.RootService;
import org.linphone.core.Core;
import org.linphone.core.RegistrationState;

import welsanor.com.root.R;

/**
 * SIP registration, the dial pad, the call screen, incoming calls and click-to-call, from the app's start
 * with the stand-in Linphone engine.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest extends ServerTest {
    /**
     * Runs after every test. The choreographer is unpaused first, because a paused display would
     * freeze the next test's frames. The listener lists are static and outlive the test, so they
     * are emptied; otherwise the destroyed engine's successors would call into this test's
     * screens.
     */
    @After
    public void endProcess() {
        ShadowChoreographer.setPaused(false);
        running.clear();
        LinphoneManager.destroy();
        LinphoneManager.listeners.clear();
        LinphoneManager.uiListeners.clear();
        LinphoneManager.videoInfoListeners.clear();
        StartTest.endProcess();
    }

    /**
     * One instance per service class, as Android keeps it: a second start of the same class
     * reaches the existing instance's onStartCommand instead of building another.
     */
    static final Map<Class<?>, Service> running = new HashMap<>();

    /** Android runs the services the app starts (Robolectric only records them); returns the one of {@code type}. */
    @SuppressWarnings("unchecked")
    static <T extends Service> T runStartedServices(Class<T> wanted) {
        Intent next;
        settle();
        // A service that stopped itself gets its onDestroy here and is dropped, so its next start
        // builds a fresh instance.
        running.values().removeIf(service -> {
            if (!shadowOf(service).isStoppedBySelf()) return false;
            service.onDestroy();
            return true;
        });
        // getNextStartedService consumes the recorded start. The loop therefore also picks up
        // services started while an earlier one handled its own start, until none are left.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // A started intent must name its component; the class is loaded from that name.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Service service = running.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, next).create().get();
                    running.put(type, service);
                }
                // Every start is delivered with flags 0 and start id 1.
                service.onStartCommand(next, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // The service's posted work, and any start it triggers, runs before the next recorded
            // intent is taken.
            settle();
        }
        // Null when no service of that class was started, or when it stopped itself.
        return (T) running.get(wanted);
    }

    /** Signs in, runs the SIP service the app starts and opens the dial pad tab. */
    static Activity signedInDialer() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        runStartedServices(AspenConnectService.class);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).view.performClick();
        settle();
        return main;
    }

    /** The call screen the app started last (the call service starts it), shown as Android shows it. */
    static Activity callScreen() {
        // Drains every recorded activity start and keeps the last one for the call screen. Other
        // screens' starts are thrown away; with no call screen started, last stays null.
        Intent next, last = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(CallScreenActivity.class.getName())) last = next;
        }
        // the manifest gives the call screen a task of its own: Android reports it as that task's base
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = last.getComponent();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The task list is replaced by this single task.
        shadowOf(am).setTasks(Collections.singletonList(task));
        // the display's frames come with the clock: the incoming call's endless arrow animations don't spin
        ShadowChoreographer.setPaused(true);
        return StartTest.launch(last);
    }

    /** A moment passes (the engine and the screens post their work). */
    static void settle() {
        // Advances the main looper's clock 100 ms. Work delayed beyond that stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /** Drags the button {@code dx} pixels sideways and lets go. */
    static void swipe(Activity screen, int id, float dx) {
        View button = screen.findViewById(id);
        // One drag: down at (0,0), a move at 5 ms to (dx,0), up at 10 ms. A negative dx drags
        // left.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, dx, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, dx, 0, 0));
        settle();
    }

    static void dial(Activity main, String number) {
        for (char digit : number.toCharArray()) {
            // Each digit's key is found by a tag equal to the character itself.
            StartTest.touch(main.findViewById(R.id.Dialer).findViewWithTag(String.valueOf(digit)));
        }
        settle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The sign-in's SIP account registers; the service's notification and the dial pad's banner say so. */
    @Test
    public void signInRegistersTheSipAccount() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        Service service = runStartedServices(AspenConnectService.class);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the service's own.
        assertEquals("Registered", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Connected", text(main, R.id.tvSipConnectionStatus));
        assertEquals("sip:alice@127.0.0.1", LinphoneManager.getCore().getDefaultProxyConfig().getIdentityAddress().asStringUriOnly());

        // at boot, the receiver starts the service again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // The boot receiver's start is the next recorded service start.
        assertEquals(AspenConnectService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** The dial pad calls the typed number, an empty number redials the last one; the voicemail badge. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDialPadCallsTheTypedNumber() {
        Activity main = signedInDialer();
        Core core = LinphoneManager.getCore();
        // Nothing typed and no earlier call: the key places no call.
        StartTest.touch(main.findViewById(R.id.flAudioCall));
        assertEquals(0, core.getCallsNb());

        dial(main, "201");
        StartTest.touch(main.findViewById(R.id.flAudioCall));
        runStartedServices(CallService.class);
        Call call = core.getCurrentCall();
        assertEquals("sip:201@127.0.0.1", call.getRemoteAddress().asStringUriOnly());
        assertEquals(Call.State.StreamsRunning, call.getState());
        call.terminate();
        settle();

        // With the field empty after a call, the call key puts the last number back instead of
        // calling.
        StartTest.touch(main.findViewById(R.id.flAudioCall));
        assertEquals("201", text(main, R.id.Adress));

        // A message-summary body: 3 new and 7 old voice messages (0/0 urgent). The badge shows the
        // new count, 3.
        core.receiveNotify("message-summary", "Messages-Waiting: yes\r\nVoice-Message: 3/7 (0/0)\r\n");
        settle();
        assertEquals("3", text(main, R.id.tv_voicemail_count_dialer));
    }

    /** The call screen of an outgoing call: number, mute, speaker, hold and resume, end. */
    @Test
    public void theCallScreenControlsTheCall() {
        Activity main = signedInDialer();
        dial(main, "201");
        tap(main, R.id.flAudioCall);
        runStartedServices(CallService.class);
        Activity screen = callScreen();
        Call call = LinphoneManager.getCore().getCurrentCall();
        assertEquals("201", text(screen, R.id.tvName));

        tap(screen, R.id.flMute);
        assertTrue(call.getMicrophoneMuted());
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        tap(screen, R.id.flSpeaker);
        assertTrue(audio.isSpeakerphoneOn());
        tap(screen, R.id.flHold);
        assertEquals(Call.State.Paused, call.getState());
        tap(screen, R.id.flHold);
        assertEquals(Call.State.StreamsRunning, call.getState());

        tap(screen, R.id.flEndCall);
        assertEquals(Call.State.Released, call.getState());
        assertTrue(screen.isFinishing());
    }

    /**
     * An incoming call is shown, answered (the screen closes when the far end hangs up) or declined; a
     * Call-Info: answer-after=0 call answers itself.
     */
    @Test
    public void incomingCallsAreAnsweredOrDeclined() {
        signedInDialer();
        Core core = LinphoneManager.getCore();
        Call call = core.receiveCall("bob", false);
        runStartedServices(CallService.class);
        Activity screen = callScreen();
        assertEquals(Call.State.IncomingReceived, call.getState());
        // Answering drags the slider 250 px left; declining drags it 250 px right.
        swipe(screen, R.id.sbAnswer, -250);
        assertEquals(Call.State.StreamsRunning, call.getState());
        call.terminate();
        // screen is reassigned below, so the lambda needs this final copy.
        Activity answered = screen;
        // the frames the paused display gives with the clock let the screen's posted work through
        ManualSignInTest.await(() -> {
            settle();
            return answered.isFinishing() ? answered : null;
        });

        call = core.receiveCall("carol", false);
        runStartedServices(CallService.class);
        screen = callScreen();
        swipe(screen, R.id.sbDecline, 250);
        assertEquals(Call.State.Released, call.getState());

        call = core.receiveCall("dave", false);
        // The header goes on the call's remote params before the call service handles the call, so
        // the service sees it when it decides to answer.
        call.getRemoteParams().addCustomHeader("Call-Info", "<answer-after=0>");
        runStartedServices(CallService.class);
        // No swipe here: the service answered the call itself.
        assertEquals(Call.State.StreamsRunning, call.getState());
    }

    /** Click-to-call places the call when signed in and opens the splash when signed out. */
    @Test
    public void clickToCall() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aspenconnect://call/203"))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Activity deepLink = StartTest.launch(link);
        assertEquals(SplashActivity.class.getName(), shadowOf(deepLink).getNextStartedActivity().getComponent().getClassName());
        // Signed out, the engine may not exist yet; no engine counts as no calls.
        assertEquals(0, LinphoneManager.getCore() == null ? 0 : LinphoneManager.getCore().getCallsNb());

        signedInDialer();
        // an app hands the number in the extra
        StartTest.launch(new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class)
                .putExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL", "204"));
        runStartedServices(CallService.class);
        assertEquals("sip:204@127.0.0.1", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().asStringUriOnly());
        // Ended, so that the next link's call is the current one.
        LinphoneManager.getCore().getCurrentCall().terminate();
        settle();

        StartTest.launch(link);
        runStartedServices(CallService.class);
        assertEquals("sip:203@127.0.0.1", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().asStringUriOnly());
        assertEquals("203", text(callScreen(), R.id.tvName));

        // a link that came before the SIP service was ready hands its number to the main screen's dial pad
        Activity main = StartTest.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL", "205"));
        assertEquals("205", text(main, R.id.Adress));
    }

    /** Hands the push's data to the app's messaging service, as the push network does. */
    static void push(String... keysAndValues) {
        Bundle data = new Bundle();
        // Arguments come in key, value pairs. An odd count fails on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        // Each push goes to a freshly built messaging service.
        Robolectric.buildService(AspenConnectFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        settle();
    }

    /**
     * A call push starts the SIP service that Android had stopped and sets the badge; an alarm push
     * shows its alert; a chat push, with the chat session down, shows the message.
     */
    @Test
    public void pushesStartTheSipServiceAndShowAlarms() {
        signedInDialer();
        // Android stops the app's services
        running.values().forEach(Service::onDestroy);
        running.clear();
        push("badge", "3");
        // peek leaves the start recorded, so runStartedServices below still runs it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(RootService.PUSH_RECEIVED_ACTION, started.getAction());
        assertEquals(3, ((RootApplication) RuntimeEnvironment.getApplication()).badgeCount);
        runStartedServices(AspenConnectService.class);
        assertEquals(RegistrationState.Ok, LinphoneManager.getInstance().getRegistrationState());

        push("frSIPBMSAlarmId", "7", "frSIPBMSAlarmDescription", "Fire door open", "frSIPBMSAlarmTime",
                "2026-12-11 10:00:00", "frSIPBMSAlarmAlertDuration", "30");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Fire door open".equals(n.extras.getString(Notification.EXTRA_TITLE))));

        XmppManager.getInstance(RuntimeEnvironment.getApplication()).disconnect(); // the chat session is down
        push("msgId", "m1", "fromJid", "bob@aspen.test/phone", "toJid", "alice@aspen.test", "sender", "bob", "content", "Hi from a push");
        ManualSignInTest.await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Hi from a push".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) ? true : null);
    }

    /**
     * The alarm history lists the user's alarms; the alert's "Acknowledge" acknowledges one on the
     * server and reloads the history; the missed ones; an alarm's details.
     */
    @Test
    public void alarmHistoryListsAlarmsAndTheAlertAcknowledgesOne() {
        RootMainActivity main = (RootMainActivity) signedInDialer();
        server.raiseAlarm("alice", "2026-12-11 09:00:00", "Boiler pressure low");
        // raiseAlarm returns the alarm's id. The push below carries it, so the acknowledgement
        // targets this alarm.
        String door = server.raiseAlarm("alice", "2026-12-11 10:00:00", "Fire door open");
        main.navigateTo(ActivityId.ALARM_HISTORY, null, true);
        settle();
        ListView list = main.findViewById(R.id.alarmHistoryList);
        shown(main, texts -> texts.contains("Fire door open") && list.getAdapter().getCount() == 2); // newest first
        ((Spinner) main.findViewById(R.id.spinHistoryTypes)).setSelection(1);
        shown(main, texts -> texts.contains("Missed") && list.getAdapter().getCount() == 2);

        push("frSIPBMSAlarmId", door, "frSIPBMSAlarmDescription", "Fire door open", "frSIPBMSAlarmTime",
                "2026-12-11 10:00:00", "frSIPBMSAlarmAlertDuration", "30");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification alert = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Fire door open".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        try {
            // The alert's first action is Acknowledge. A cancelled pending intent fails the test.
            alert.actions[0].actionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Once one alarm is acknowledged, only the other is left in the missed list.
        shown(main, texts -> texts.contains("Boiler pressure low") && list.getAdapter().getCount() == 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        shown(main, texts -> texts.contains("A1") && texts.contains("OP1") && texts.contains("Boiler pressure low"));
    }

    /** Waits for the screen's visible texts to be {@code expected}. */
    static void shown(Activity screen, java.util.function.Predicate<String> expected) {
        ManualSignInTest.await(() -> {
            settle();
            // The predicate tests the string form of the list of visible texts.
            return expected.test(StartTest.visibleTexts(screen.getWindow().getDecorView()).toString()) ? true : null;
        });
    }

    /** A new push token is stored and sent to the server with device register. */
    @Test
    public void aNewPushTokenIsStoredAndRegistered() {
        signedInDialer();
        Robolectric.buildService(AspenConnectFirebaseMessagingService.class).create().get().onNewToken("token-2");
        // The token is stored at once; the server registration is polled below.
        assertEquals("token-2", FirebaseHelper.storedToken(RuntimeEnvironment.getApplication()));
        // The server's tokens read as a one-element list holding only the new token.
        ManualSignInTest.await(() -> server.pushTokens("alice").equals("[token-2]") ? true : null);
    }
}
