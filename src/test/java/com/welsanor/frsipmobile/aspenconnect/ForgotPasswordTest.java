/*
 * Checks the forgot-password screen against the server from ServerTest. openScreen types the
 * server address into the sign-in form, follows "Forgot password?" and launches
 * ForgotPasswordActivity from the recorded intent. It then checks that the server field arrived
 * filled in. The three tests submit a user name and e-mail: a matching pair shows a message naming
 * the e-mail; a wrong e-mail puts the server's error on the user-name field; an empty user name is
 * refused on the screen.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welsanor.frsipmobile.aspenconnect.login.ForgotPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import welsanor.com.root.R;

/**
 * From the sign-in form, "Forgot password?", type user name and e-mail, ask the server for a
 * reset link.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends ServerTest {
    /** The forgot-password screen, opened from the sign-in form with the server typed. */
    static Activity openScreen() {
        Activity login = ManualSignInTest.openForm();
        ((EditText) login.findViewById(R.id.setup_domain)).setText(server.address());
        // Runs the work posted by typing the domain before the link's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView forgot = login.findViewById(R.id.tv_forgot_password);
        assertTrue(forgot.isShown());
        assertEquals("Forgot password?", forgot.getText().toString());
        forgot.performClick();
        // Under Robolectric, the click only records the started intent, so the screen is launched
        // from that intent on the next steps.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = StartTest.launch(next);
        // The server field arrives holding the address typed on the sign-in form.
        assertEquals(server.address(), ((EditText) screen.findViewById(R.id.et_forgot_server)).getText().toString());
        return screen;
    }

    @Test
    public void theServerSendsAResetLink() {
        Activity screen = openScreen();
        ((EditText) screen.findViewById(R.id.et_forgot_username)).setText("alice");
        ((EditText) screen.findViewById(R.id.et_forgot_email)).setText("alice@example.com");
        screen.findViewById(R.id.btn_forgot_submit).performClick();
        TextView message = screen.findViewById(R.id.tv_forgot_message);
        // Waits until the message view has text, then takes that text.
        String text = ManualSignInTest.await(() -> message.getText().length() > 0 ? message.getText().toString() : null);
        System.out.println("Forgot password: " + StartTest.visibleTexts(screen.getWindow().getDecorView()));
        // On failure, the assertion message shows the text the server sent.
        assertTrue(text, text.contains("alice@example.com"));
    }

    @Test
    public void aWrongEmailShowsTheServersError() {
        Activity screen = openScreen();
        ((EditText) screen.findViewById(R.id.et_forgot_username)).setText("alice");
        ((EditText) screen.findViewById(R.id.et_forgot_email)).setText("bob@example.com");
        screen.findViewById(R.id.btn_forgot_submit).performClick();
        EditText username = screen.findViewById(R.id.et_forgot_username);
        // Waits until the user-name field carries an error, which holds the server's reply for the
        // mismatched e-mail.
        CharSequence error = ManualSignInTest.await(username::getError);
        assertEquals("The user ID or e-mail address is not valid", error.toString());
    }

    @Test
    public void anEmptyUsernameIsRefused() {
        Activity screen = openScreen();
        ((EditText) screen.findViewById(R.id.et_forgot_email)).setText("alice@example.com");
        screen.findViewById(R.id.btn_forgot_submit).performClick();
        // Advances the main looper by a second before checking, so work delayed by the click has
        // had time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Field required", String.valueOf(((EditText) screen.findViewById(R.id.et_forgot_username)).getError()));
        // The message view stays empty, so no server reply was shown for the refused form.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_forgot_message)).getText().toString());
    }
}
