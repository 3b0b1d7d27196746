package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;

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

import stubserver.FrsipServer;
import welsanor.com.root.R;

/** Issue 9: the call history, from the app's start with the stand-in Linphone engine (CallsTest's helpers). */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    @BeforeClass
    public static void startServer() {
        FrsipServer.trustInThisJvm();
        CallsTest.server = FrsipServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        CallsTest.server.stop();
    }

    @After
    public void endProcess() {
        CallDatabase.instance = null;
        new CallsTest().endProcess();
    }

    /** The call log rows "number status" of the signed-in user, newest first, once {@code count} are written. */
    static List<String> callLog(int count) {
        return ManualSignInTest.await(() -> {
            List<String> rows = new ArrayList<>();
            try (Cursor cursor = CallDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication())
                    .query("SELECT number, callStatus, owner FROM tbName ORDER BY rowid", null)) {
                while (cursor.moveToNext()) rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
            return rows.size() == count ? rows : null;
        });
    }

    /** Job 1: every finished call, outgoing, answered or missed, is written to the call log. */
    @Test
    public void finishedCallsAreLogged() {
        Activity main = CallsTest.signedInDialer();
        Core core = LinphoneManager.getCore();
        CallsTest.dial(main, "201");
        CallsTest.tap(main, R.id.flAudioCall);
        CallsTest.runStartedServices(CallService.class);
        core.getCurrentCall().terminate();
        CallsTest.settle();

        Call bob = core.receiveCall("bob", false);
        CallsTest.settle();
        bob.accept();
        CallsTest.settle();
        bob.terminate();
        core.receiveCall("carol", false).terminate();
        CallsTest.settle();

        List<String> rows = callLog(3);
        assertEquals("[201 Outgoing alice, bob Incoming alice, carol Missed alice]", rows.toString());
    }
}
