/*
 * Robolectric tests of the call log and the History tab. Calls are made, answered or missed
 * through the Linphone core used by CallsTest's helpers. They are then checked as database rows,
 * as list rows after filtering, calling back and deleting, in the call details, and as missed-call
 * notifications. callLog and shown poll through ManualSignInTest.await until the database or the
 * list reaches a given row count, since the log is written and the list redrawn after the calls
 * end.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.history.v2.data.source.local.CallDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.FrsipServer;
import unnamed.HistoryRepository;
import welsanor.com.root.R;

/** The call history, from the app's start with the stand-in Linphone engine (CallsTest's helpers). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallHistoryTest {

    @BeforeClass
    public static void startServer() {
        // This class does not extend ServerTest, so it starts the server itself and stores it in
        // CallsTest.server, where the sign-in helpers it calls read it.
        FrsipServer.trustInThisJvm();
        CallsTest.server = FrsipServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        CallsTest.server.stop();
    }

    @After
    public void endProcess() {
        // The database singleton and the history repository's INSTANCE are cleared before
        // CallsTest's teardown, so the next test opens a fresh database.
        CallDatabase.instance = null;
        StartTest.clearStatic(HistoryRepository.class, "INSTANCE");
        new CallsTest().endProcess();
    }

    /** The call log rows "number status" of the signed-in user by number, once {@code count} are written. */
    static List<String> callLog(int count) {
        return ManualSignInTest.await(() -> {
            List<String> rows = new ArrayList<>();
            // A new cursor is opened and closed on every poll. Rows sort by number, so digits come
            // before names: 201 Outgoing alice comes before bob Incoming alice.
            try (Cursor cursor = CallDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication())
                    .query("SELECT number, callStatus, owner FROM tbName ORDER BY number", null)) {
                while (cursor.moveToNext()) rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
            return rows.size() == count ? rows : null;
        });
    }

    /** Signs in, calls 201 and hangs up, then misses a call from carol. */
    static Activity signInCallAndMiss() {
        Activity main = CallsTest.signedInDialer();
        Core core = LinphoneManager.getCore();
        CallsTest.dial(main, "201");
        StartTest.touch(main.findViewById(R.id.flAudioCall));
        CallsTest.runStartedServices(CallService.class);
        core.getCurrentCall().terminate();
        CallsTest.settle();
        // Carol's call ends without ever being accepted, which logs it as missed.
        core.receiveCall("carol", false).terminate();
        CallsTest.settle();
        return main;
    }

    /** Every finished call, outgoing, answered or missed, is written to the call log. */
    @Test
    public void finishedCallsAreLogged() {
        signInCallAndMiss();
        Core core = LinphoneManager.getCore();
        // Bob's call is accepted before it ends, so it is logged as Incoming rather than Missed.
        Call bob = core.receiveCall("bob", false);
        CallsTest.settle();
        bob.accept();
        CallsTest.settle();
        bob.terminate();
        CallsTest.settle();

        List<String> rows = callLog(3);
        assertEquals("[201 Outgoing alice, bob Incoming alice, carol Missed alice]", rows.toString());
    }

    /**
     * The names the history list shows (sorted), once it shows {@code count} rows and has settled: the same rows for half
     * a second, and no update or animation pending while it is shown. Each list the database sends redraws every row, and
     * a row being replaced has no position for a tap.
     */
    static List<String> shown(RecyclerView list, int count) {
        // One-element arrays let the lambda keep the first row's view and the time of the last
        // change between polls.
        View[] first = {null};
        long[] since = {0};
        return ManualSignInTest.await(() -> {
            CallsTest.settle();
            List<String> names = new ArrayList<>();
            for (int i = 0; list.isShown() && i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.sipUri)).getText().toString());
            names.sort(null);
            // A different first child view means the rows were rebound. A count mismatch, a rebind
            // or a pending update or animation on a shown list restarts the half-second clock.
            if (names.size() != count || first[0] != list.getChildAt(0) || list.isShown() && (list.hasPendingAdapterUpdates() || list.isAnimating())) {
                first[0] = list.getChildAt(0);
                since[0] = System.currentTimeMillis();
                return null;
            }
            // Only a list unchanged for 500 ms of wall-clock time passes: a change seen at time t
            // lets the names through at the first poll from t+500.
            return System.currentTimeMillis() - since[0] >= 500 ? names : null;
        });
    }

    /** The History tab lists the calls, filters the missed ones, calls back, deletes one and all. */
    @Test
    public void theHistoryTabListsFiltersAndDeletesCalls() {
        Activity main = signInCallAndMiss();
        Core core = LinphoneManager.getCore();
        // Waits for both calls to be written before opening the tab, so the list starts from the
        // full log.
        callLog(2);

        // Tab 2 is History. Spinner position 1 filters to missed calls, leaving only carol.
        StartTest.touch(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).view);
        CallsTest.settle();
        RecyclerView list = main.findViewById(R.id.historyList);
        assertEquals("[201, carol]", shown(list, 2).toString());
        ((Spinner) main.findViewById(R.id.spinHistoryTypes)).setSelection(1);
        assertEquals("[carol]", shown(list, 1).toString());

        // the row's call button calls back
        StartTest.touch(list.getChildAt(0).findViewById(R.id.detail));
        CallsTest.runStartedServices(CallService.class);
        assertEquals("sip:carol@127.0.0.1", core.getCurrentCall().getRemoteAddress().asStringUriOnly());
        core.getCurrentCall().terminate();
        CallsTest.settle();

        ((Spinner) main.findViewById(R.id.spinHistoryTypes)).setSelection(0);
        // Position 0 shows all calls again, and the callback to carol is the third row.
        assertEquals(3, shown(list, 3).size());
        // The edit button shows each row's delete control. The next shown waits for the rebound
        // rows, since a row being replaced cannot take the tap.
        StartTest.touch(main.findViewById(R.id.edit));
        shown(list, 3);
        StartTest.touch(list.getChildAt(0).findViewById(R.id.delete));
        assertEquals(2, shown(list, 2).size());

        StartTest.touch(NumberStatusTest.findText(main.getWindow().getDecorView(), "Clear all history"));
        // Clearing all history asks first, and the dialog's positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(list, 0);
        assertTrue(main.findViewById(R.id.noCallHistory).isShown());
    }

    /** A tapped call opens the calls with its number, which call back. */
    @Test
    public void theCallDetailsListTheNumbersCallsAndCallBack() {
        Activity main = signInCallAndMiss();
        Core core = LinphoneManager.getCore();
        // A second missed call from carol gives her two rows next to 201's one.
        core.receiveCall("carol", false).terminate();
        CallsTest.settle();
        callLog(3);

        StartTest.touch(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).view);
        CallsTest.settle();
        RecyclerView list = main.findViewById(R.id.historyList);
        shown(list, 3);
        View row = list.getChildAt(0);
        // Child order need not match the sorted names, so a carol row is found by skipping 201's.
        if (((TextView) row.findViewById(R.id.sipUri)).getText().toString().equals("201")) row = list.getChildAt(1);
        StartTest.touch(row);
        CallsTest.settle();
        // The details screen lists the tapped number's calls in a list with the same historyList
        // id, here carol's two missed calls.
        assertEquals("[carol, carol]", shown(main.findViewById(R.id.historyList), 2).toString());
        assertEquals("carol", CallsTest.text(main, R.id.tvNumber));

        StartTest.touch(main.findViewById(R.id.flAudioCall));
        CallsTest.runStartedServices(CallService.class);
        assertEquals("sip:carol@127.0.0.1", core.getCurrentCall().getRemoteAddress().asStringUriOnly());
    }

    /** A missed call is notified; opening the History tab clears the notification. */
    @Test
    public void aMissedCallIsNotifiedUntilTheHistoryIsSeen() {
        Activity main = CallsTest.signedInDialer();
        LinphoneManager.getCore().receiveCall("carol", false).terminate();
        CallsTest.settle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification missed = null;
        // The notification is found by its title. If none matches, missed stays null and the test
        // fails on the next line.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if ("Missed call from carol".equals(n.extras.getString(Notification.EXTRA_TITLE))) missed = n;
        }
        assertEquals("Tap to open", missed.extras.getString(Notification.EXTRA_TEXT));

        StartTest.touch(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).view);
        CallsTest.settle();
        // Opening the tab must have cancelled it, so no notification may keep that title.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            assertTrue(!"Missed call from carol".equals(n.extras.getString(Notification.EXTRA_TITLE)));
        }
    }
}
