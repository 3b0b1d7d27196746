/*
 * Tests the "Remember me" flow: a saved sign-in shows up under "Saved profiles", picking it fills
 * the form and signs in again, and deleting it empties the profile store. signInAndOut signs alice
 * in with both remember boxes checked, confirms that one profile was stored, signs out through
 * Settings and returns the new sign-in screen. openProfiles then opens the profile list from that
 * screen. The class starts its own server once for all tests and calls StartTest.endProcess after
 * each one.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;
import com.welsanor.frsipmobile.aspenconnect.login.profile.ProfilesActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import stubserver.FrsipServer;
import unnamed.ProfileDatabase;
import welsanor.com.root.R;

/**
 * A sign-in with "Remember me" is saved; after signing out, "Saved profiles" lists it, picking it
 * signs in, deleting it removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedProfilesTest {
    /**
     * Shared by both tests, started once before the class and stopped after it.
     */
    static FrsipServer server;

    @BeforeClass
    public static void startServer() {
        FrsipServer.trustInThisJvm();
        // a saved profile keeps the server's host, not its port: the server listens on the HTTPS port
        server = FrsipServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endProcess() {
        // Runs after each test so that the next test starts from a fresh app process.
        StartTest.endProcess();
    }

    /** Signs in as alice with "Remember me" and "Remember my password", signs out; returns the sign-in screen. */
    static Activity signInAndOut() {
        Activity login = ManualSignInTest.openForm();
        ManualSignInTest.type(login, server.address(), "alice", "alice123");
        ((CompoundButton) login.findViewById(R.id.remember_me)).setChecked(true);
        ((CompoundButton) login.findViewById(R.id.remember_my_password)).setChecked(true);
        // Idling applies the checkbox changes before Apply is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.setup_apply).performClick();
        Intent mainIntent = ManualSignInTest.await(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        Activity main = StartTest.launch(mainIntent);
        // A successful sign-in with "Remember me" must leave exactly one profile in the database.
        assertEquals(1, ProfileDatabase.Companion.get(main).allProfilesDefault().size());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 4 is the Settings tab, which holds the sign-out control.
        tabs.getTabAt(4).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.flSignOut).performClick();
        // Sign-out asks for confirmation, and its positive button goes ahead.
        SettingsTest.signOutDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-in screen is started through the application, so the wait looks there rather
        // than on the main activity.
        Intent next = ManualSignInTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity signIn = StartTest.launch(next);
        shadowOf(Looper.getMainLooper()).idle();
        return signIn;
    }

    /** The sign-in screen's "Saved profiles", opening the profile list. */
    static Activity openProfiles(Activity login) {
        TextView button = login.findViewById(R.id.select_from_profile);
        // The "Saved profiles" entry is shown only when a profile exists, which makes it a check
        // that the profile was saved.
        assertTrue(button.isShown());
        assertEquals("Saved profiles", button.getText().toString());
        button.performClick();
        // The list is started for a result, which later carries the picked profile back to
        // sign-in.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ProfilesActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity profiles = StartTest.launch(request.intent);
        shadowOf(Looper.getMainLooper()).idle();
        return profiles;
    }

    @Test
    public void pickingTheSavedProfileSignsIn() {
        Activity login = signInAndOut();
        Activity profiles = openProfiles(login);
        List<String> texts = StartTest.visibleTexts(profiles.getWindow().getDecorView());
        System.out.println("Profiles: " + texts);
        assertTrue(texts.toString(), texts.toString().contains("alice"));
        RecyclerView list = profiles.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = null;
        // Finds the row whose visible texts include alice. If no row matches, row stays null and
        // the click below throws.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (StartTest.visibleTexts(list.getChildAt(i)).toString().contains("alice")) row = list.getChildViewHolder(list.getChildAt(i));
        }
        row.itemView.performClick();
        // Picking a row finishes the list, and its result intent is read only once it is
        // finishing.
        Intent picked = ManualSignInTest.await(() -> profiles.isFinishing() ? shadowOf(profiles).getResultIntent() : null);
        // The list's result code and intent are delivered to sign-in as the answer to the profile
        // request.
        shadowOf(login).receiveResult(new Intent(login, ProfilesActivity.class), shadowOf(profiles).getResultCode(), picked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the picked profile fills the form; the user signs in with it
        System.out.println("Form: " + StartTest.visibleTexts(login.getWindow().getDecorView()));
        // Only the host comes back, since the profile does not keep the port, and the test server
        // sits on 443 for that reason.
        assertEquals("127.0.0.1", ((EditText) login.findViewById(R.id.setup_domain)).getText().toString());
        assertEquals("alice", ((EditText) login.findViewById(R.id.setup_username)).getText().toString());
        assertEquals("alice123", ((EditText) login.findViewById(R.id.setup_password)).getText().toString());
        // Filling the form does not sign in by itself, so Apply is tapped as the user would.
        login.findViewById(R.id.setup_apply).performClick();
        Intent main = ManualSignInTest.await(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void deletingTheSavedProfileRemovesIt() {
        Activity login = signInAndOut();
        Activity profiles = openProfiles(login);
        RecyclerView list = profiles.findViewById(R.id.recyclerView);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (StartTest.visibleTexts(list.getChildAt(i)).toString().contains("alice")) row = list.getChildAt(i);
        }
        // A long press opens the list's selection mode, which shows the delete action.
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete action is looked up from the window's decor view, outside the list itself.
        View delete = profiles.getWindow().getDecorView().findViewById(R.id.action_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        // One second of looper time lets the deletion update the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = StartTest.visibleTexts(profiles.getWindow().getDecorView());
        System.out.println("Profiles after delete: " + texts);
        assertFalse(texts.toString(), texts.toString().contains("alice"));
        // The database is polled until no profiles are left. A non-null result ends the wait, and
        // intValue unboxes it for the comparison.
        assertEquals(0, ManualSignInTest.await(() -> {
            int left = ProfileDatabase.Companion.get(profiles).allProfilesDefault().size();
            return left == 0 ? left : null;
        }).intValue());
    }
}
