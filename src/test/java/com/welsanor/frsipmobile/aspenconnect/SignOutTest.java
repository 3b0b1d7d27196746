/*
 * Robolectric tests of signing out: a sign-in against the class's stub server, the tab at position
 * 4 holding the sign-out control, and a confirmation dialog, with the sign-in screen as the
 * expected result. A second route reaches the same screen when a restarted server no longer
 * accepts the app token. The third test switches WorkManager to its test mode before signing in,
 * so the periodic refresh job can be found by tag, forced to run, and then seen cancelled by
 * sign-out. All three share the static server field of ServerTest, which one test replaces in
 * place.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.jobservices.RefreshTokenWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

import stubserver.FrsipServer;
import unnamed.AddressUtils;
import welsanor.com.root.R;

/**
 * Signed in, Settings, "Sign out" (or the server rejecting the app token): back to the
 * sign-in screen, signed out. "Sign out" asks first, this device or all devices. The daily
 * app-token refresh runs between the two.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends ServerTest {
    @Test
    public void signOutReturnsToTheSignInScreen() {
        // Sign-in returns the main activity; each test starts signed out because ServerTest's
        // @After ends the app's process.
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        FrsipApplication app = (FrsipApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isLoggedIn());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The half-second idle runs the main looper's queued and delayed work, so the page of the
        // tapped tab is in place before its sign-out view is looked up.
        tabs.getTabAt(4).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        main.findViewById(R.id.flSignOut).performClick();
        // sign out of this device only
        SettingsTest.signOutDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-in screen starts only after the sign-out has done its work, so the test polls
        // until an activity start is recorded instead of reading it at once.
        Intent next = ManualSignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isLoggedIn());
        assertTrue(main.isFinishing());

        // Robolectric only records started intents; launch builds the recorded activity so its
        // form can be checked.
        Activity login = StartTest.launch(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.setup_apply).isShown());
    }

    @Test
    public void aTokenTheServerRejectsSignsOut() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        FrsipApplication app = (FrsipApplication) RuntimeEnvironment.getApplication();
        // the server restarts: it no longer knows the app token (401)
        int port = server.port();
        server.stop();
        server = FrsipServer.start(port);

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Selecting the tab is the only step after the restart; the test then expects the rejected
        // token to lead to the sign-in screen with the app signed out.
        tabs.getTabAt(4).view.performClick();
        Intent next = ManualSignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isLoggedIn());
    }

    /**
     * get() blocks on WorkManager's future; the last WorkInfo of the tag is taken, and null when
     * there is none lets await keep polling.
     */
    static WorkInfo refreshWork() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(RefreshTokenWorker.KEY).get();
        return infos.isEmpty() ? null : infos.get(infos.size() - 1);
    }

    /** Sign-in schedules the daily token refresh, which renews the app token; sign-out cancels it. */
    @Test
    public void theDailyTokenRefreshRenewsTheAppToken() throws Exception {
        // The test WorkManager must be set up before sign-in schedules the job, or the job would
        // go to the default instance and the test driver could not reach it.
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager as the device runs it, with a clock and network the test drives
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        // The lambda cannot throw a checked exception, so a failed query is rethrown as an
        // AssertionError.
        WorkInfo work = ManualSignInTest.await(() -> {
            try {
                return refreshWork();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A periodic job waits as ENQUEUED between runs.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        String before = AddressUtils.getInstance(app).getToken();
        assertEquals("alice", server.userOfToken(before));

        // a day later, on the network
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        // Both calls are needed: constraints met alone leaves the period unelapsed, and the period
        // alone leaves the network constraint unmet.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.getId());
        // Polls until the stored token differs from the one before the run; null keeps await
        // waiting.
        String after = ManualSignInTest.await(() -> {
            String token = AddressUtils.getInstance(app).getToken();
            return token.equals(before) ? null : token;
        });
        assertEquals("alice", server.userOfToken(after));
        // The server forgets the old token when it issues the new one.
        assertNull(server.userOfToken(before));

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.flSignOut).performClick();
        SettingsTest.signOutDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the tag's latest job reads CANCELLED.
        WorkInfo cancelled = ManualSignInTest.await(() -> {
            try {
                WorkInfo w = refreshWork();
                return w.getState() == WorkInfo.State.CANCELLED ? w : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The job read at the start was ENQUEUED, so this checks that the state really changed.
        assertNotEquals(work.getState(), cancelled.getState());
    }
}
