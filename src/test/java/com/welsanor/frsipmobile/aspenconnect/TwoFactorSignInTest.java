package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;
import com.welsanor.frsipmobile.aspenconnect.login.TwoFactorAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import unnamed.ProfileDatabase;
import unnamed.ServerCredentials;
import welsanor.com.root.R;

/**
 * Bob's account asks for a code sent to his e-mail; typing it on the two-factor screen signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorSignInTest extends ServerTest {
    static Activity login;
    static Intent request;

    /** Signs in as bob, with "Remember me" if asked; returns the two-factor screen the sign-in opens. */
    static Activity openCodeScreen(boolean rememberMe) {
        login = ManualSignInTest.openForm();
        ManualSignInTest.type(login, server.address(), "bob", "bob456");
        ((CompoundButton) login.findViewById(R.id.remember_me)).setChecked(rememberMe);
        login.findViewById(R.id.setup_apply).performClick();
        request = ManualSignInTest.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            // a system screen asked for a result at start (the permission dialog): the user leaves it, as on a
            // device, before signing in; androidx hands results to fragments in the order they asked
            if (next != null && next.intent.getComponent() == null) {
                shadowOf(login).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
            }
            return next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName()
                    .equals(TwoFactorAuthenticationActivity.class.getName()) ? next.intent : null;
        });
        assertEquals(TwoFactorAuthenticationActivity.class.getName(), request.getComponent().getClassName());
        return StartTest.launch(request);
    }

    static void enterCode(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.etTwoFACode)).setText(code);
        screen.findViewById(R.id.btnVerifyTwoFACode).performClick();
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity screen = openCodeScreen(false);
        // no code typed: nothing is sent, and no loading covers the screen
        ((EditText) screen.findViewById(R.id.etTwoFACode)).setText("");
        StartTest.touch(screen.findViewById(R.id.btnVerifyTwoFACode));
        assertFalse(screen.findViewById(R.id.loading_view).isShown());
        String code = server.lastOtp("bob");
        enterCode(screen, code.equals("000000") ? "111111" : "000000");
        Button verify = screen.findViewById(R.id.btnVerifyTwoFACode);
        String wrong = screen.getString(R.string.wrong_code);
        ManualSignInTest.await(() -> wrong.equals(verify.getText().toString()) ? verify : null);
        assertFalse(verify.isEnabled());
        assertFalse(screen.isFinishing());
        assertNotEquals(code, null);
    }

    /** Retry mails a new code, which signs in; "Remember me" saves bob's profile on this server. */
    @Test
    public void theRetriedCodeFromTheEmailSignsInAndIsRemembered() {
        Activity screen = openCodeScreen(true);
        // the two-factor screen covers the sign-in screen: Android pauses and stops it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(login);
        String first = server.lastOtp("bob");
        screen.findViewById(R.id.tvTimer).performClick();
        String retried = ManualSignInTest.await(() -> first.equals(server.lastOtp("bob")) ? null : server.lastOtp("bob"));
        enterCode(screen, retried);
        ManualSignInTest.await(() -> screen.isFinishing() ? screen : null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the permission dialog may have asked after the code screen: the user leaves it first
        for (ShadowActivity.IntentForResult r; (r = shadowOf(login).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() == null) shadowOf(login).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        }
        // it finishes: Android hands its result back to the sign-in screen, then restarts and resumes it
        shadowOf(login).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(login);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(login);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        Intent main = ManualSignInTest.await(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        assertNotNull(main);
        List<ServerCredentials> profiles = ProfileDatabase.Companion.get(login).allProfilesDefault();
        assertEquals(1, profiles.size());
        assertEquals("bob", profiles.get(0).extension);
        assertEquals(server.address().split(":")[0], profiles.get(0).serverName);
    }
}
