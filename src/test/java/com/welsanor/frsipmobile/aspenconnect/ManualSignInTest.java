/*
 * Drives the sign-in screen through its manual form. openForm starts the login activity and
 * reveals the form, type fills server, user name and password, and signIn taps apply and waits
 * with await until a MainActivity intent is started, then launches it. await polls a condition
 * while running the main looper, because the server's answers arrive on other threads. The other
 * test classes use signIn, await and openForm as well. The tests cover a sign-in that shows the
 * five tabs, a rejected password that shows the server's message and starts nothing, and an empty
 * field that keeps apply disabled.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Supplier;

import stubserver.FrsipServer;
import welsanor.com.root.R;

/**
 * From the sign-in screen, "Sign in manually", type server, user name and password, sign in
 * against the stand-in FRSIP server.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualSignInTest extends ServerTest {
    /** The sign-in screen after a tap on "Sign in manually", with the form shown. */
    static Activity openForm() {
        Activity login = StartTest.start();
        login.findViewById(R.id.btnSignInManually).performClick();
        // The tap's visibility changes are posted to the main looper, so isShown would be checked
        // too early without idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.setup_username).isShown());
        return login;
    }

    static void type(Activity screen, String server, String username, String password) {
        ((EditText) screen.findViewById(R.id.setup_domain)).setText(server);
        ((EditText) screen.findViewById(R.id.setup_username)).setText(username);
        ((EditText) screen.findViewById(R.id.setup_password)).setText(password);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until {@code what} gives non-null (the server answers on Volley's threads). */
    static <T> T await(Supplier<T> what) {
        // The deadline is 15 seconds of wall-clock time. Each round idles the looper, tries the
        // condition, then sleeps 20 ms so background threads can answer. That gives at most about
        // 750 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so this return only satisfies the compiler.
        fail("timed out");
        return null;
    }

    /** Signs in as a user would and returns the main screen it opens. */
    static Activity signIn(FrsipServer server, String username, String password) {
        Activity login = openForm();
        type(login, server.address(), username, password);
        login.findViewById(R.id.setup_apply).performClick();
        // Each poll consumes the next started intent, so any intent that is not for MainActivity
        // is dropped while waiting.
        Intent main = await(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        return StartTest.launch(main);
    }

    @Test
    public void signInOpensTheMainScreen() {
        Activity main = signIn(server, "alice", "alice123");
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertTrue(tabs.isShown());
        // Five tabs, the same ones MainScreenTest clicks through.
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        Activity login = openForm();
        type(login, server.address(), "alice", "wrong");
        login.findViewById(R.id.setup_apply).performClick();
        AlertDialog error = await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        assertEquals("Invalid username or password.", shadowOf(error).getMessage().toString());
        // The error leaves the login screen in place: no activity has been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        Activity login = openForm();
        type(login, server.address(), "alice", "");
        // Apply stays disabled with the password empty, so there is nothing to click.
        assertFalse(login.findViewById(R.id.setup_apply).isEnabled());
    }
}
