package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.FrsipServer;
import welsanor.com.root.R;

/**
 * Issue 3, job 7: signed in, Settings, "Sign out" (or the server rejecting the app token): back to the
 * sign-in screen, signed out. Issue 18: "Sign out" asks first, this device or all devices.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    static FrsipServer server;

    @BeforeClass
    public static void startServer() {
        FrsipServer.trustInThisJvm();
        server = FrsipServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endProcess() {
        StartTest.endProcess();
    }

    @Test
    public void signOutReturnsToTheSignInScreen() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        FrsipApplication app = (FrsipApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isLoggedIn());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        main.findViewById(R.id.flSignOut).performClick();
        // sign out of this device only
        SettingsTest.signOutDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = ManualSignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isLoggedIn());
        assertTrue(main.isFinishing());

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
        tabs.getTabAt(4).view.performClick();
        Intent next = ManualSignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isLoggedIn());
    }
}
