/*
 * Robolectric tests of the virtual-meeting screens reached from the dial pad's shortcut, against a
 * stub server restarted before each test. Meetings are seeded through the same REST call the app
 * uses, sent with the signed-in app's token, so each test signs in before creating any. The
 * helpers chain: signIn, then openMeetings for the list, then openMeeting or delete for one
 * meeting's edit screen, with done tapping Done and reporting whether it saved. Robolectric
 * records started activities without running them, so each helper launches the recorded intent
 * itself and hands activity results back by hand.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.ui.attendeesearch.components.ContactSearchCell;
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellDateTime;
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellEditText;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import unnamed.AddressUtils;
import unnamed.RepositoryProvider;

import stubserver.FrsipServer;

/**
 * Virtual meetings, from the dial pad's shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualMeetingsTest extends ServerTest {
    /** Each test has meetings of its own (the server keeps them while it runs). */
    @Before
    public void freshServer() {
        // The static server field is shared with ServerTest, so the new server on a fresh port is
        // the one every helper and ServerTest's @AfterClass use.
        server.stop();
        server = FrsipServer.start(0);
    }

    @After
    public void endProcess() {
        super.endProcess();
        StartTest.clearStatic(RepositoryProvider.class, "instance");
    }

    /** Signs in (the sign-in answer grants the virtual-meeting permissions the server doesn't withhold). */
    static Activity signIn(String user, String password) {
        Activity main = ManualSignInTest.signIn(server, user, password);
        // Idling runs the main-thread work the sign-in left queued, so the dial pad's views
        // reflect the granted permissions.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The dial pad's virtual-meeting shortcut. */
    static View shortcut(Activity main) {
        // Tab position 0 is the dial pad, where the shortcut view lives.
        TabLayout tabs = main.findViewById(welsanor.com.root.R.id.tabLayout);
        tabs.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(welsanor.com.root.R.id.flVirtualMeeting);
    }

    /** Taps the dial pad's virtual-meeting shortcut; returns the screen it opens. */
    static Activity openMeetings(Activity main) {
        View shortcut = shortcut(main);
        assertTrue(shortcut.isShown());
        shortcut.performClick();
        // The shortcut's start is only recorded, so the meetings screen is built from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        return StartTest.launch(next);
    }

    /** A meeting made by another client of the server (its web portal), through the same REST call. */
    static void createOnServer(String title, String date) throws Exception {
        // Uses the default call type "myextension".
        createOnServer(title, date, "myextension");
    }

    /** The same, its calls going to [type] (e.g. "conference&conference=9000&target=9000"). */
    static void createOnServer(String title, String date, String type) throws Exception {
        // Title and attendee JSON are URL-encoded; the dates are not, as digits and hyphens pass
        // as they are. The type is appended raw so it can carry extra parameters, as in the bridge
        // example. Every meeting runs 09:00 to 10:30 on one day, with a single attendee, Bob.
        String body = "title=" + URLEncoder.encode(title, "UTF-8") + "&start_date=" + date + "&start_time=09:00:00"
                + "&stop_date=" + date + "&stop_time=10:30:00&type=" + type + "&autodialout=0&attendees="
                + URLEncoder.encode("[{\"attendee_name\":\"Bob\",\"attendee_email\":\"bob@example.com\",\"attendee_role\":\"attendee\",\"attendee_autodialout\":\"0\"}]", "UTF-8");
        // The HTTPS connection to the stub server succeeds because ServerTest made this JVM trust
        // it.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + server.address() + "/RESTful/index.php/post/virtualmeeting").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The app's own token makes the request act as the signed-in user, so createOnServer must
        // follow signIn.
        c.setRequestProperty("X-frSIP-App-Token", AddressUtils.getInstance(RuntimeEnvironment.getApplication()).getAppToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and fails the test on anything but 200.
        assertEquals(200, c.getResponseCode());
    }

    /** The user's meetings as the server holds them (its JSON list, the newest last). */
    static String serverMeetings() throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + server.address() + "/RESTful/index.php/get/virtualmeeting/view/list").openConnection();
        c.setRequestProperty("X-frSIP-App-Token", AddressUtils.getInstance(RuntimeEnvironment.getApplication()).getAppToken());
        // readAllBytes reads the whole JSON body.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts on screen, once the frames due have been drawn. */
    static List<String> texts(Activity screen) {
        // A 200 ms idle lets pending layout and frames run before texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return StartTest.visibleTexts(screen.getWindow().getDecorView());
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(com.welsanor.virtualmeeting.R.id.recyclerView);
    }

    @Test
    public void theListShowsTheMeetingsAndSearchNarrowsIt() throws Exception {
        Activity main = signIn("alice", "alice123");
        createOnServer("Budget review", "2031-03-04");
        createOnServer("Team sync", "2031-03-05");
        Activity screen = openMeetings(main);
        // Waits for the adapter to hold both seeded meetings before reading the list.
        ManualSignInTest.await(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 2 ? true : null);
        System.out.println("Meetings: " + texts(screen));
        assertTrue(texts(screen).toString().contains("Budget review"));
        assertTrue(texts(screen).toString().contains("Team sync"));

        ((EditText) screen.findViewById(com.welsanor.virtualmeeting.R.id.etSearch)).setText("budget");
        // Lowercase "budget" still finds "Budget review", so the search is expected to ignore
        // case.
        ManualSignInTest.await(() -> list(screen).getAdapter().getItemCount() == 1 ? true : null);
        assertTrue(texts(screen).toString().contains("Budget review"));
        assertTrue(!texts(screen).toString().contains("Team sync"));

        ((EditText) screen.findViewById(com.welsanor.virtualmeeting.R.id.etSearch)).setText("zzz");
        TextView none = screen.findViewById(com.welsanor.virtualmeeting.R.id.noResultsText);
        // With no match the empty-state text shows in place of rows.
        ManualSignInTest.await(() -> none.isShown() ? true : null);
        assertEquals("No virtual meetings found for \"zzz\"", none.getText().toString());
    }

    /** Taps the listed meeting titled [title]; returns the meeting screen it opens. */
    static Activity openMeeting(Activity screen, String title) {
        // Waits for the title on screen, as the list loads from the server after the screen opens.
        ManualSignInTest.await(() -> list(screen).getAdapter() != null && texts(screen).toString().contains(title) ? true : null);
        // Only rows attached to the RecyclerView are scanned; a row matching the title gets its
        // rlVm view tapped. If no row matches, no start is recorded and the launch fails.
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            View row = list(screen).getChildAt(i);
            if (StartTest.visibleTexts(row).toString().contains(title)) row.findViewById(R.id.rlVm).performClick();
        }
        // The meeting screen is started for a result, so it is read from the for-result queue.
        return StartTest.launch(shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    static EditText field(Activity edit, int cell) {
        // The title cell wraps its EditText.
        return ((EditCellEditText) edit.findViewById(cell)).getEditText();
    }

    /** Taps the meeting screen's Done: true when the screen closes (saved), false when it stays (refused). */
    static boolean done(Activity edit) {
        shadowOf(edit).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout loading = edit.findViewById(R.id.swipeRefreshLayout);
        // TRUE once the screen finishes, null while the loading spinner shows, so await keeps
        // polling, and FALSE when neither holds, meaning the save was refused and the screen
        // stays.
        return ManualSignInTest.await(() -> edit.isFinishing() ? Boolean.TRUE : loading.isRefreshing() ? null : Boolean.FALSE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMeetingIsEditedAndSavedUnlessTitleOrDatesAreWrong() throws Exception {
        Activity main = signIn("alice", "alice123");
        createOnServer("Budget review", "2031-03-04");
        // A meeting whose calls go to a conference bridge, checked at the end of the test.
        createOnServer("Board call", "2031-03-07", "conference&conference=9000&target=9000"); // a bridge the form does not offer
        Activity edit = openMeeting(openMeetings(main), "Budget review");
        ManualSignInTest.await(() -> field(edit, R.id.editCellTitle).getText().toString().equals("Budget review") ? true : null);
        // each tab, tapped, is selected and its label reads on the strip (a contrast of 4.5:1 at least)
        TabLayout tabs = edit.findViewById(R.id.tabLayout);
        // The tab strip's fill colour is the background the labels are measured against.
        float strip = Color.luminance(((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor());
        // Tabs are tapped from last to first, so each touch moves the selection away from the
        // previous one and the loop ends on the first tab.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            StartTest.touch(tabs.getTabAt(i).view);
            assertEquals(i, tabs.getSelectedTabPosition());
            float label = Color.luminance(((TextView) MeetMeTest.find(tabs.getTabAt(i).view, TextView.class)).getCurrentTextColor());
            // The contrast ratio is (lighter + 0.05) / (darker + 0.05) of relative luminance. For
            // example, a white label at 1.0 on a strip at 0.2 gives 1.05 / 0.25 = 4.2, which
            // fails.
            assertTrue((Math.max(label, strip) + 0.05f) / (Math.min(label, strip) + 0.05f) >= 4.5f);
        }
        // An opened meeting is read-only until Edit is chosen.
        assertFalse(field(edit, R.id.editCellTitle).isEnabled());

        // Edit unlocks the fields for the following checks.
        shadowOf(edit).clickMenuItem(R.id.action_edit);
        field(edit, R.id.editCellTitle).setText("");
        assertFalse(done(edit));
        // An empty title is refused with an error on the field itself.
        assertEquals("Please enter a title", String.valueOf(field(edit, R.id.editCellTitle).getError()));

        field(edit, R.id.editCellTitle).setText("Budget review, moved");
        EditCellDateTime dates = edit.findViewById(R.id.editCellDateTime);
        // Seeded meetings start at 09:00, so an 08:00 end on the same day puts the end before the
        // start.
        dates.getStopText().setText("2031-03-04 08:00");
        assertFalse(done(edit));
        assertEquals("The start must be before the end", ShadowToast.getTextOfLatestToast());

        // An 11:00 end is after the 09:00 start, so the save goes through.
        dates.getStopText().setText("2031-03-04 11:00");
        assertTrue(done(edit));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Reopening the list shows what the server now holds.
        Activity again = openMeetings(main);
        ManualSignInTest.await(() -> texts(again).toString().contains("Budget review, moved") ? true : null);

        Activity board = openMeeting(again, "Board call");
        // A bridge type the form does not offer must still open and show as "Audio conference".
        ManualSignInTest.await(() -> field(board, R.id.editCellTitle).getText().toString().equals("Board call")
                && texts(board).toString().contains("Audio conference") ? true : null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewMeetingNeedsAValidAttendeeAndIsCreated() throws Exception {
        Activity main = signIn("alice", "alice123");
        Activity screen = openMeetings(main);
        screen.findViewById(R.id.ivAddMeeting).performClick();
        // The add button starts the edit screen for a result.
        Activity edit = StartTest.launch(shadowOf(screen).getNextStartedActivityForResult().intent);
        shadowOf(Looper.getMainLooper()).idle();
        field(edit, R.id.editCellTitle).setText("Kickoff");
        // A title alone is refused: at least one attendee is required.
        assertFalse(done(edit));
        assertEquals("Please add at least one attendee", ShadowToast.getTextOfLatestToast());

        // the Attendees page, turned to and drawn, has an add button that says what it does
        TextView add = edit.findViewById(R.id.addButton);
        // One second of idling lets the Attendees page settle before it is saved and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartTest.save(add, "target/attendees.png");
        assertEquals("Add attendee", add.getText().toString());
        // touch dispatches a real finger tap, so the button must be drawn, sized and uncovered.
        StartTest.touch(add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.attendeeName)).setText("Carol");
        ((EditText) dialog.findViewById(R.id.attendeeEmail)).setText("carol@example");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An address without a full domain keeps the dialog open with a field error.
        assertTrue(dialog.isShowing());
        assertEquals("Please enter a valid email", String.valueOf(((EditText) dialog.findViewById(R.id.attendeeEmail)).getError()));
        ((EditText) dialog.findViewById(R.id.attendeeEmail)).setText("carol@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(texts(edit).toString().contains("carol@example.com"));
        // in a new meeting, an attendee tapped opens editable and OK replaces it
        ((RecyclerView) ((View) edit.findViewById(R.id.addButton).getParent()).findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap on the first attendee row opens its dialog once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog carol = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) carol.findViewById(R.id.attendeeName)).setText("Carol Clark");
        carol.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(texts(edit).toString().contains("Carol Clark"));

        ViewPager pages = edit.findViewById(R.id.viewPager);
        // Page 1 is the Attendees page, where the test is now.
        assertEquals(1, pages.getCurrentItem());
        field(edit, R.id.editCellTitle).setText(" "); // passes the app's check, not the server's
        assertFalse(done(edit));
        // The server refuses the blank title and its message is shown in the toast.
        assertEquals("Submission failed: The title is required.", ShadowToast.getTextOfLatestToast());
        // After the failure the form turns back to page 0, the title page.
        assertEquals(0, pages.getCurrentItem());
        field(edit, R.id.editCellTitle).setText("Kickoff");
        assertTrue(done(edit));
        Activity again = openMeetings(main);
        ManualSignInTest.await(() -> texts(again).toString().contains("Kickoff") ? true : null);
    }

    /** Opens the meeting titled [title], taps Delete and gives the dialog's [answer] (Yes / No: e-mail the attendees). */
    static void delete(Activity main, String title, int answer) {
        // Waits for the title so the meeting has loaded before Delete is tapped.
        Activity edit = openMeeting(openMeetings(main), title);
        ManualSignInTest.await(() -> field(edit, R.id.editCellTitle).getText().toString().equals(title) ? true : null);
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        // The screen finishes once the deletion is done.
        ManualSignInTest.await(() -> edit.isFinishing() ? true : null);
    }

    @Test
    public void aMeetingIsDeletedOnceConfirmed() throws Exception {
        Activity main = signIn("alice", "alice123");
        createOnServer("Budget review", "2031-03-04");
        createOnServer("Team sync", "2031-03-05");
        createOnServer("Retro", "2031-03-06");
        delete(main, "Team sync", AlertDialog.BUTTON_POSITIVE);
        delete(main, "Retro", AlertDialog.BUTTON_NEGATIVE);
        // Only the Yes answer mails cancellations, so Retro, deleted with No, is absent from the
        // list.
        assertEquals(List.of("Team sync"), server.cancellationsMailed());
        Activity again = openMeetings(main);
        ManualSignInTest.await(() -> texts(again).toString().contains("Budget review") ? true : null);
        assertFalse(texts(again).toString().contains("Team sync"));
        assertFalse(texts(again).toString().contains("Retro"));
    }

    /** A user whose add and delete permissions are withheld sees no "+" nor Delete. */
    @Test
    public void withheldPermissionsHideTheAddAndTheDelete() throws Exception {
        // Permissions are withheld before sign-in because the sign-in answer carries them.
        server.withhold("alice", "virtualMeetingAdd");
        server.withhold("alice", "virtualMeetingDelete");
        Activity main = signIn("alice", "alice123");
        createOnServer("Budget review", "2031-03-04");
        Activity screen = openMeetings(main);
        assertEquals(View.GONE, screen.findViewById(R.id.ivAddMeeting).getVisibility());
        Activity edit = openMeeting(screen, "Budget review");
        ManualSignInTest.await(() -> field(edit, R.id.editCellTitle).getText().toString().equals("Budget review") ? true : null);
        assertFalse(shadowOf(edit).getOptionsMenu().findItem(R.id.action_delete).isVisible());
    }

    /** A user whose meeting permission is withheld sees no shortcut. */
    @Test
    public void aWithheldMeetingPermissionHidesTheShortcut() {
        server.withhold("carol", "virtualMeeting");
        // Carol signs in with the meeting permission withheld, so the shortcut is gone.
        assertEquals(View.GONE, shortcut(signIn("carol", "carol789")).getVisibility());
    }

    /** The attendee dialog's contacts button finds a contact of the app's to add; another attendee is removed. */
    @Test
    public void anAttendeeFoundInTheContactsIsAddedAndAnotherRemoved() throws Exception {
        // Contacts are given as key and value pairs; Eve has no e-mail.
        server.addContact("alice", "firstname", "Dana", "lastname", "Dale", "phone_number", "1004", "email", "dana@example.com");
        server.addContact("alice", "firstname", "Eve", "lastname", "Eden", "phone_number", "1005");
        Activity main = signIn("alice", "alice123");
        createOnServer("Budget review", "2031-03-04");
        Activity edit = openMeeting(openMeetings(main), "Budget review");
        ManualSignInTest.await(() -> texts(edit).toString().contains("bob@example.com") ? true : null);
        // bob's row shows the access code the server gave him
        String code = serverMeetings().replaceAll("(?s).*\"attendee_access_code\":\"(\\d+)\".*", "$1");
        assertTrue(texts(edit).toString().contains("Access code: " + code));
        shadowOf(edit).clickMenuItem(R.id.action_edit);
        edit.findViewById(R.id.addButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.flContacts).performClick();
        // The contacts button starts the search screen for a result.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        Activity search = StartTest.launch(picker.intent);
        ManualSignInTest.await(() -> texts(search).toString().contains("Eve Eden") ? true : null);
        ((EditText) MeetMeTest.find(search.getWindow().getDecorView(), EditText.class)).setText("dana");
        // Filtering by "dana" is done once Eve's row is gone.
        ManualSignInTest.await(() -> texts(search).toString().contains("Eve Eden") ? null : true);
        // find returns the first contact cell, which by now is Dana's.
        MeetMeTest.find(search.getWindow().getDecorView(), ContactSearchCell.class).performClick();
        assertTrue(search.isFinishing());
        // The picker's result is handed back by hand, filling the still-open attendee dialog.
        shadowOf(edit).receiveResult(picker.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Dana Dale", ((EditText) dialog.findViewById(R.id.attendeeName)).getText().toString());
        assertEquals("1004", ((EditText) dialog.findViewById(R.id.attendeePhone)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(texts(edit).toString().contains("dana@example.com"));

        RecyclerView attendees = ((View) edit.findViewById(R.id.addButton).getParent()).findViewById(R.id.recyclerView);
        // Position 0 is Bob, the attendee the meeting was created with.
        attendees.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog bob = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("bob@example.com", ((EditText) bob.findViewById(R.id.attendeeEmail)).getText().toString());
        // The neutral button removes the attendee; the removal is then confirmed with the positive
        // button.
        bob.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(texts(edit).toString().contains("bob@example.com"));
        assertTrue(done(edit));

        // lastIndexOf picks the last meeting object, the newest, which here is the only one; saved
        // also serves as the failure message.
        String list = serverMeetings(), saved = list.substring(list.lastIndexOf("{\"id\""));
        assertTrue(saved, saved.contains("dana@example.com") && !saved.contains("bob@example.com"));
    }
}
