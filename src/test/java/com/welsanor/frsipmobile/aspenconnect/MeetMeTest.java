/*
 * Exercises the meet-me conference screens end to end against a server started fresh for each
 * test. openRooms signs in, runs the started services, taps the dial pad tab's meet-me shortcut
 * and waits for the room list. openRoom opens the first room's details screen and waits for the
 * named participants. The tests then act through the room's buttons, popup menus, invite and PIN
 * dialogs, or post invites directly to the server's REST endpoint with inviteOnServer. Results are
 * checked both in the visible texts and in the server's room state from serverRoom. Most waits use
 * this class's await, which also advances the looper's clock.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;
import com.welsanor.meetMe.R;
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import stubserver.FrsipServer;
import stubserver.MeetMe;
import unnamed.AddressUtils;
import unnamed.ConferenceManager;

/**
 * Meet-me conferences, from the dial pad's meet-me shortcut. Drawn as a device draws them, the
 * room's actions, their menu, the invite and PIN dialogs are tapped where a user sees them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetMeTest {
    static FrsipServer server;

    /** Each test has rooms of its own. */
    @Before
    public void startServer() {
        // Must run before any HTTPS request, both the app's and inviteOnServer's, reaches the
        // server.
        FrsipServer.trustInThisJvm();
        server = FrsipServer.start(0);
    }

    @After
    public void endProcess() {
        // Reuses CallsTest's teardown for the shared process state.
        new CallsTest().endProcess();
        // Clears the conference manager's cached instance so the next test does not inherit rooms
        // or state from this one.
        StartTest.clearStatic(ConferenceManager.class, "instance");
        server.stop();
    }

    /** Runs the main looper, its clock going on, until {@code what} holds (the server answers on Volley's threads). */
    static void await(Supplier<Boolean> what) {
        // Unlike ManualSignInTest.await, each round also moves the looper's clock 200 ms forward
        // so delayed posts run. A false result becomes null so the outer loop keeps polling until
        // its 15-second deadline.
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return what.get() ? true : null;
        });
    }

    static String texts(Activity screen) {
        // Reading the texts also advances the clock 200 ms, so conditions built on texts advance
        // it again on every check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return StartTest.visibleTexts(screen.getWindow().getDecorView()).toString();
    }

    /** Signs in as alice (her SIP account registered), taps the dial pad's meet-me shortcut: the room list. */
    static Activity openRooms() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        // Runs the services that sign-in started, which registers the SIP account the join test
        // calls from.
        CallsTest.runStartedServices(AspenConnectService.class);
        ((TabLayout) main.findViewById(welsanor.com.root.R.id.tabLayout)).getTabAt(0).view.performClick();
        CallsTest.settle();
        main.findViewById(welsanor.com.root.R.id.flMeetMe).performClick();
        // The shortcut's tap only records an intent; launching it creates the room list.
        Activity rooms = StartTest.launch(shadowOf(main).getNextStartedActivity());
        // Waits until the room list has loaded from the server and shows the room named "Project
        // bridge".
        await(() -> texts(rooms).contains("Project bridge"));
        return rooms;
    }

    /** Taps room 7001 of the list: its administration screen, once it shows the participants named. */
    static FrsipConferenceDetailsActivity openRoom(Activity rooms, String... participants) {
        ((RecyclerView) find(rooms.findViewById(R.id.flContainer), RecyclerView.class)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        // Adapter position 0 is the room opened; the tests assume it is 7001.
        FrsipConferenceDetailsActivity room = (FrsipConferenceDetailsActivity) StartTest.launch(shadowOf(rooms).getNextStartedActivity());
        // Each name is awaited in turn, so a participant the server never lists fails with the
        // timeout.
        for (String p : participants) await(() -> texts(room).contains(p));
        return room;
    }

    /** The first view of {@code type} in the tree of {@code view}. */
    static View find(View view, Class<?> type) {
        // Depth-first, pre-order search: the view itself matches before its children, and the
        // first match down the tree wins. It returns null when nothing matches, and a view that is
        // not a ViewGroup has no children to search.
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Another client of the server (its web portal) invites a number into alice's room 7001. */
    static void inviteOnServer(String number, boolean admin) throws Exception {
        // Reaches the server without the app, as another client would.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + server.address()
                + "/RESTful/index.php/post/meetme/conference/7001/invite").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Uses the same app token the app sends, taken from the application's AddressUtils
        // instance.
        c.setRequestProperty("X-frSIP-App-Token", AddressUtils.getInstance(RuntimeEnvironment.getApplication()).getAppToken());
        try (OutputStream out = c.getOutputStream()) {
            // A form-encoded body. For example, ("202", false) sends "number=202&admin=0".
            out.write(("number=" + number + "&admin=" + (admin ? 1 : 0)).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for it, so the invite is on the server
        // before this returns.
        assertEquals(200, c.getResponseCode());
    }

    /** Taps a room action (mute, unmute, kick) and then "all" or "non-admins" in its menu. */
    static void roomAction(FrsipConferenceDetailsActivity room, int action, int whom) {
        // The action opens a popup, and the second touch goes to the choice inside that popup's
        // content.
        StartTest.touch(room.findViewById(action));
        StartTest.touch(room.getPopupWindow().getContentView().findViewById(whom));
    }

    /** Taps the room's invite action: its dialog. */
    static AlertDialog openInvite(FrsipConferenceDetailsActivity room) {
        StartTest.touch(room.findViewById(R.id.llInvite));
        CallsTest.settle();
        // The dialog the invite tap opened is the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static MeetMe.Room serverRoom() {
        // The server's own record of room 7001, read directly, not through the app.
        return server.meetMe.room("7001");
    }

    @Test
    public void theListShowsTheRoomsAndOpensOne() {
        Activity rooms = openRooms();
        String shown = texts(rooms);
        // The room list shows only the signed-in user's rooms, with name and participant limit.
        assertTrue(shown, shown.contains("7001") && shown.contains("Alice's room") && shown.contains("Max participants: 10"));
        assertFalse(shown, shown.contains("Bob's room"));
        FrsipConferenceDetailsActivity room = openRoom(rooms);
        assertEquals("7001", room.getSupportActionBar().getTitle());
    }

    @Test
    public void theAdminMutesKicksAndLocks() throws Exception {
        Activity rooms = openRooms();
        // One admin and two plain participants exist before the room opens, so openRoom can wait
        // for all three.
        inviteOnServer("201", true);
        inviteOnServer("202", false);
        inviteOnServer("203", false);
        FrsipConferenceDetailsActivity room = openRoom(rooms, "201 (admin)", "202", "203");

        // Muting non-admins must leave the admin unmuted, as the next assertion shows.
        roomAction(room, R.id.llMute, R.id.flNonAdmin);
        await(() -> texts(room).contains("202 (muted)") && texts(room).contains("203 (muted)"));
        assertFalse(texts(room).contains("201 (admin) (muted)"));
        roomAction(room, R.id.llUnMute, R.id.flAll);
        await(() -> !texts(room).contains("(muted)"));

        // the kick button of 203's row
        ViewGroup rows = (ViewGroup) find(room.findViewById(R.id.flContainer), LinearLayout.class);
        // The row is picked by position: the fourth child of the row container, and the second
        // child within it. A change to row order or layout would tap another participant or
        // another button.
        StartTest.touch(((ViewGroup) rows.getChildAt(3)).getChildAt(1));
        await(() -> !texts(room).contains("203"));
        // After 203 is gone, kicking non-admins removes 202 and leaves the admin.
        roomAction(room, R.id.llKick, R.id.flNonAdmin);
        await(() -> !texts(room).contains("202"));
        assertTrue(texts(room).contains("201 (admin)"));
        roomAction(room, R.id.llKick, R.id.flAll);
        // Kicking everyone must empty the room both on the server and on screen.
        await(() -> serverRoom().participants.isEmpty() && !texts(room).contains("201"));

        ImageView lock = room.findViewById(R.id.ivLock);
        StartTest.touch(room.findViewById(R.id.llLock));
        // The lock icon is recognised by the drawable resource it was created from, which the
        // native graphics mode records.
        await(() -> lock.getDrawable() != null
                && shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.ic_meetme_conference_action_lock);
        assertTrue(serverRoom().locked);
        // A second tap unlocks the room again.
        StartTest.touch(room.findViewById(R.id.llLock));
        await(() -> !serverRoom().locked);
    }

    @Test
    public void theAdminInvitesANumberOrAGroup() {
        FrsipConferenceDetailsActivity room = openRoom(openRooms());
        AlertDialog invite = openInvite(room);
        ((EditText) invite.findViewById(R.id.edtNumber)).setText("305");
        // All three options are switched on before sending, so the row must show both "(admin)"
        // and "(muted)".
        StartTest.touch(invite.findViewById(R.id.rlJoinAsAdmin));
        StartTest.touch(invite.findViewById(R.id.rlMuteWhenJoin));
        StartTest.touch(invite.findViewById(R.id.rlListenOnly));
        StartTest.touch(invite.getButton(AlertDialog.BUTTON_POSITIVE));
        await(() -> texts(room).contains("305 (admin) (muted)"));
        assertEquals(1, serverRoom().participants.get(0).mode);

        AlertDialog groupInvite = openInvite(room);
        for (int i = 0; i < 2; i++) { // the group picked again stays in the field
            StartTest.touch(groupInvite.findViewById(R.id.rlGroupInvite));
            // Robolectric does not run the picker itself: the for-result intent is taken, launched
            // by hand, and its result given back to the room with receiveResult.
            ShadowActivity.IntentForResult picker = shadowOf(room).getNextStartedActivityForResult();
            Activity groups = StartTest.launch(picker.intent);
            ListView list = (ListView) find(groups.getWindow().getDecorView(), ListView.class);
            // The picker must list exactly one group before its row is clicked.
            await(() -> list.getCount() == 1 && texts(groups).contains("Team Aspen"));
            shadowOf(list).performItemClick(0);
            // Clicking a group finishes the picker with a result.
            assertTrue(groups.isFinishing());
            shadowOf(room).receiveResult(picker.intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        }
        assertEquals("Team Aspen", ((EditText) groupInvite.findViewById(R.id.edtNumber)).getText().toString());
        StartTest.touch(groupInvite.getButton(AlertDialog.BUTTON_POSITIVE));
        // Inviting the group adds its members to the room.
        await(() -> texts(room).contains("bob") && texts(room).contains("carol"));
    }

    /** The invite's contacts button opens the contact picker; a contact's number picked is invited. */
    @Test
    public void theAdminInvitesANumberPickedFromTheContacts() {
        // The contact has two numbers, the first and second entries of the picker's number dialog.
        server.addContact("alice", "firstname", "Dana", "lastname", "Dale", "phone_number", "1004", "mobile_number", "0612");
        FrsipConferenceDetailsActivity room = openRoom(openRooms());
        AlertDialog invite = openInvite(room);
        StartTest.touch(invite.findViewById(R.id.flContacts));
        ShadowActivity.IntentForResult picker = shadowOf(room).getNextStartedActivityForResult();
        Activity contacts = StartTest.launch(picker.intent);
        // Both numbers show on the contact's row, separated by a comma.
        await(() -> texts(contacts).contains("Dana Dale") && texts(contacts).contains("1004, 0612"));
        ((RecyclerView) find(contacts.findViewById(com.welsanor.contacts.R.id.vpTransfer), RecyclerView.class))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 picks the second number, 0612.
        shadowOf(numbers.getListView()).performItemClick(1);
        numbers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CallsTest.settle();
        // Confirming the number finishes the contact picker, and its result is given back to the
        // room as for the group picker.
        assertTrue(contacts.isFinishing());
        shadowOf(room).receiveResult(picker.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("0612", ((EditText) invite.findViewById(R.id.edtNumber)).getText().toString());
        StartTest.touch(invite.getButton(AlertDialog.BUTTON_POSITIVE));
        await(() -> texts(room).contains("0612"));
    }

    @Test
    public void thePinsChangeWhenTheyDiffer() {
        FrsipConferenceDetailsActivity room = openRoom(openRooms());
        shadowOf(room).clickMenuItem(R.id.action_change_password);
        CallsTest.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // each field found by its label, as a user finds it
        int[] fields = {R.id.tilAdminNewPassword, R.id.tilAdminConfirmPassword, R.id.tilUserNewPassword, R.id.tilUserConfirmPassword};
        String[] labels = {"New admin PIN", "Confirm admin PIN", "New user PIN", "Confirm user PIN"};
        // Every PIN is set to 1234, so the user PIN equals the admin PIN.
        for (int i = 0; i < 4; i++) {
            TextInputLayout field = dialog.findViewById(fields[i]);
            assertEquals(labels[i], field.getHint().toString());
            StartTest.touch(field.getEditText());
            field.getEditText().setText("1234");
        }
        // Equal PINs are refused in the dialog itself: an error shows under the user PIN and the
        // dialog stays open.
        StartTest.touch(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("The user password must differ from the admin password",
                ((TextInputLayout) dialog.findViewById(R.id.tilUserNewPassword)).getError().toString());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtUserNewPassword)).setText("5678");
        ((EditText) dialog.findViewById(R.id.edtUserConfirmPassword)).setText("5678");
        // With different user PINs the dialog closes, and the server then stores 1234 and 5678.
        StartTest.touch(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        await(() -> serverRoom().adminPin.equals("1234") && serverRoom().userPin.equals("5678"));
    }

    @Test
    public void joinCallsTheRoom() {
        FrsipConferenceDetailsActivity room = openRoom(openRooms());
        FloatingActionButton join = room.findViewById(R.id.fabJoin);
        // The join button has an icon drawn.
        assertNotNull(join.getDrawable());
        StartTest.touch(join);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        StartTest.touch(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        CallsTest.settle();
        Call call = LinphoneManager.getCore().getCurrentCall();
        // The call goes to the room's conference address on the local server.
        assertEquals("sip:Conference-7001@127.0.0.1", call.getRemoteAddress().asStringUriOnly());
        assertEquals(Call.State.StreamsRunning, call.getState());
        // The server lists the caller as the room's only participant.
        await(() -> serverRoom().participants.size() == 1 && serverRoom().participants.get(0).number.equals("alice"));

        // kicked, the call ends
        roomAction(room, R.id.llKick, R.id.flAll);
        // Kicking everyone from the room also ends the caller's own call.
        await(() -> call.getState() == Call.State.Released);
    }
}
