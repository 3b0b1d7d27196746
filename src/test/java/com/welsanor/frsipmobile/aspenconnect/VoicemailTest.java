/*
 * Robolectric tests for the voicemail list, the greetings tab and the dial pad's new-voicemail
 * count, run against an FrsipServer that is started once per class and shared through
 * CallsTest.server so that CallsTest helpers reach it. Each test seeds the server with
 * leaveVoicemail, signs in, runs the services the app started and opens the screen under test.
 * Waiting goes through until, which calls CallsTest.settle before every poll so that queued work
 * and frames advance. Row lookups scroll the list item by item, because only laid-out rows have
 * view holders. Downloads are checked by comparing the bytes on disk with the bytes seeded.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.voicemail.VoiceMailActivity;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.FrsipServer;
import unnamed.AddressUtils;
import unnamed.StorageDirs;
import welsanor.com.root.R;

/** The voicemail list, the greetings and the new-voicemail count, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoicemailTest {

    @BeforeClass
    public static void startServer() {
        // Trust is set up before any HTTPS call. Port 0 lets the system pick a free port, which
        // later calls read back through server.address().
        FrsipServer.trustInThisJvm();
        CallsTest.server = FrsipServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        CallsTest.server.stop();
    }

    @After
    public void endProcess() {
        // Ends the call side after each test so the next sign-in starts from scratch.
        new CallsTest().endProcess();
    }

    /** The file the user picks in the system's document picker, with its name. */
    public static class PickedFile extends QrSignInTest.Gallery {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Gives one row with the file's name and length, so the app can read the picked
            // document's display name and size as it would from a document provider. The file
            // field comes from the Gallery parent.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }
    }

    /** Signs in, opens the dial pad and taps its voicemail shortcut. */
    static Activity voicemailScreen(String user, String password) {
        Activity main = ManualSignInTest.signIn(CallsTest.server, user, password);
        // The services started during sign-in are run here, then the dial pad tab (index 0) is
        // opened to reach the voicemail shortcut.
        CallsTest.runStartedServices(AspenConnectService.class);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).view.performClick();
        StartTest.touch(main.findViewById(R.id.flVoiceMails));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The shortcut must start VoiceMailActivity, which is then launched from that intent.
        assertEquals(VoiceMailActivity.class.getName(), next.getComponent().getClassName());
        return StartTest.launch(next);
    }

    /** Runs the app (its frames too) until {@code what} gives non-null. */
    static <T> T until(Supplier<T> what) {
        // Keeps polling until the supplier gives non-null, settling the app before each try.
        return ManualSignInTest.await(() -> {
            CallsTest.settle();
            return what.get();
        });
    }

    /** Waits for the screen to show {@code text}. */
    static void await(Activity screen, String text) {
        // Visible texts come as "ViewClass: text", for example "MaterialTextView: Bob Baker".
        // Matching the ": " + text suffix therefore needs the whole text: "Busy greeting" does not
        // match "Busy greeting (No greeting)".
        until(() -> StartTest.visibleTexts(screen.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith(": " + text)) ? true : null);
    }

    /** The list's row of the voicemail from {@code name}, scrolled to, or null. */
    static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // With no adapter yet the loop does not run and the method returns null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            CallsTest.settle();
            // The holder is null when the row is not laid out even after scrolling, and the loop
            // moves on.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && ((TextView) holder.itemView.findViewById(R.id.contact_name)).getText().toString().equals(name)) {
                return holder.itemView;
            }
        }
        return null;
    }

    static void confirm() {
        // Presses the positive button of the latest AlertDialog, so a dialog must have been shown,
        // then lets the app process the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CallsTest.settle();
    }

    /** The voicemails listed, one played (downloaded, then read), one marked read, one deleted. */
    @Test
    public void voicemailsArePlayedMarkedReadAndDeleted() {
        byte[] audio = "ID3 bob's message".getBytes();
        // Bob's recording is 75 seconds long, which the row shows as 01:15 (1 × 60 + 15). Its id
        // names the downloaded file below.
        String bobs = CallsTest.server.leaveVoicemail("alice", "201", "Bob Baker", 75, audio);
        CallsTest.server.leaveVoicemail("alice", "202", "Carol Cole", 8, "ID3 carol's message".getBytes());
        CallsTest.server.leaveVoicemail("alice", "203", "Gus Green", 12, "ID3 gus's message".getBytes());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media player the app creates is collected, so that its release can be checked
        // later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity screen = voicemailScreen("alice", "alice123");
        // Carol's row showing means the list has loaded.
        until(() -> row(screen, "Carol Cole"));
        List<String> texts = StartTest.visibleTexts(row(screen, "Bob Baker"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("MaterialTextView: Bob Baker", "MaterialTextView: 201", "MaterialTextView: 01:15")));
        assertEquals(View.VISIBLE, row(screen, "Bob Baker").findViewById(R.id.iv_unread).getVisibility());

        // The seek bar is hidden until playback starts.
        assertTrue(!row(screen, "Bob Baker").findViewById(R.id.sb_play).isShown());
        StartTest.touch(row(screen, "Bob Baker").findViewById(R.id.iv_play_pause));
        until(() -> row(screen, "Bob Baker").findViewById(R.id.sb_play).isShown() ? true : null);
        // Playing the message clears its unread mark.
        assertEquals(View.GONE, row(screen, "Bob Baker").findViewById(R.id.iv_unread).getVisibility());
        // The download is saved as the voicemail id plus ".mp3" in the voicemail directory, and it
        // must hold exactly the seeded bytes.
        File file = new File(StorageDirs.getVoiceMailDirectory(), bobs + ".mp3");
        assertArrayEquals(audio, readAll(file));

        // edit: Carol's is marked read, then Bob's deleted
        StartTest.touch(screen.findViewById(R.id.tv_edit));
        // In edit mode, Carol's is ticked and marked read, and the confirmed change clears her
        // unread icon.
        StartTest.touch(row(screen, "Carol Cole").findViewById(R.id.cb_selected));
        StartTest.touch(NumberStatusTest.findText(screen.getWindow().getDecorView(), "Mark as read"));
        confirm();
        until(() -> row(screen, "Carol Cole").findViewById(R.id.iv_unread).getVisibility() == View.GONE ? true : null);
        StartTest.touch(screen.findViewById(R.id.tv_edit));
        StartTest.touch(row(screen, "Bob Baker").findViewById(R.id.cb_selected));
        // Deleting Bob's removes his row and his downloaded file, and leaves Carol's.
        StartTest.touch(NumberStatusTest.findText(screen.getWindow().getDecorView(), "Delete"));
        confirm();
        until(() -> row(screen, "Bob Baker") == null ? true : null);
        assertTrue(row(screen, "Carol Cole") != null);
        assertTrue(!file.exists());

        // select all after ticking Carol's, then Carol's unticked: only Gus's is deleted
        StartTest.touch(screen.findViewById(R.id.tv_edit));
        StartTest.touch(row(screen, "Carol Cole").findViewById(R.id.cb_selected));
        // Select all after ticking Carol's, then Carol's unticked, must leave only Gus's selected.
        StartTest.touch(screen.findViewById(R.id.cb_select_all));
        StartTest.touch(row(screen, "Carol Cole").findViewById(R.id.cb_selected));
        StartTest.touch(NumberStatusTest.findText(screen.getWindow().getDecorView(), "Delete"));
        confirm();
        View list = screen.findViewById(R.id.recycler_view);
        // The wait also stops if the list hides, so a delete that took Carol's too ends the wait
        // and fails the next assertion instead of polling on.
        until(() -> row(screen, "Gus Green") == null || !list.isShown() ? true : null);
        assertTrue(list.isShown() && row(screen, "Carol Cole") != null);

        // the Greetings tab replaces the list: the player that played Bob's is released
        ((TabLayout) screen.findViewById(R.id.tlVoicemailType)).getTabAt(1).view.performClick();
        CallsTest.settle();
        // The first player with a data source is the one that played Bob's, and it must be
        // released, in state END.
        assertEquals(ShadowMediaPlayer.State.END, players.stream().filter(p -> p.getDataSource() != null).findFirst().get().getState());

        // the screen made again, as on a rotation: the list shows again
        Activity turned = Robolectric.buildActivity(VoiceMailActivity.class, screen.getIntent()).setup().recreate().get();
        until(() -> row(turned, "Carol Cole"));
    }

    /** The list's errors: a recording missing on the server, an expired token; the voicemail stays unread. */
    @Test
    public void aMissingRecordingOrAnExpiredTokenIsToldOf() throws Exception {
        // Dave's voicemail has no audio, so downloading it fails. Erin's has audio, so only the
        // token can make its download fail.
        CallsTest.server.leaveVoicemail("alice", "204", "Dave Dunn", 10, null);
        CallsTest.server.leaveVoicemail("alice", "205", "Erin Eddy", 10, "ID3 erin's message".getBytes());
        Activity screen = voicemailScreen("alice", "alice123");
        until(() -> row(screen, "Erin Eddy"));

        // performClick is called directly on the play button here, rather than through a touch.
        row(screen, "Dave Dunn").findViewById(R.id.iv_play_pause).performClick();
        until(() -> ShadowToast.showedToast("Error Downloading Voicemail") ? true : null);
        // A failed download leaves the voicemail unread.
        assertEquals(View.VISIBLE, row(screen, "Dave Dunn").findViewById(R.id.iv_unread).getVisibility());

        // the server ends the app's session
        HttpsURLConnection expire = (HttpsURLConnection) new URL("https://" + CallsTest.server.address()
                + "/RESTful/index.php/post/" + FrsipServer.APP_URL + "/token/expire").openConnection();
        // The request carries the app's own token, so that token is the one the server expires. A
        // 200 response confirms it.
        expire.setRequestProperty("X-frSIP-App-Token", AddressUtils.getInstance(screen).getAppToken());
        assertEquals(200, expire.getResponseCode());
        row(screen, "Erin Eddy").findViewById(R.id.iv_play_pause).performClick();
        until(() -> ShadowToast.showedToast("Token is expired. Please sign in again.") ? true : null);
        // With the token expired, playing must tell the user to sign in again, and the voicemail
        // stays unread.
        assertEquals(View.VISIBLE, row(screen, "Erin Eddy").findViewById(R.id.iv_unread).getVisibility());
    }

    static Button button(View row, String text) {
        // Searches only the row's direct children and fails with an AssertionError that names the
        // missing button.
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View v = ((ViewGroup) row).getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        }
        throw new AssertionError("no " + text + " in the row");
    }

    /** The greetings tab's row of the busy greeting. */
    static View busyRow(Activity screen) {
        // Relies on layout order: the container's first child is the greetings list, and the busy
        // greeting is the list's first row.
        ViewGroup list = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.flContainer)).getChildAt(0);
        return list.getChildAt(0);
    }

    /** Taps Upload on the busy greeting's row and picks {@code file} in the system's picker. */
    static void upload(Activity screen, File file) {
        button(busyRow(screen), "Upload").performClick();
        CallsTest.settle();
        // Upload must start a picker for a result with ACTION_GET_CONTENT. The provider under the
        // authority "picker" then serves the file, and the answer's URI ends with the file's name.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Robolectric.setupContentProvider(PickedFile.class, "picker").file = file;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker/audio/" + file.getName())));
        // Lets the app read the picked file and act on it before the caller checks the screen.
        CallsTest.settle();
    }

    /** A greeting uploaded (at most 5 MB), played (downloaded) and deleted. */
    @Test
    public void greetingsAreUploadedPlayedAndDeleted() throws Exception {
        Activity screen = voicemailScreen("carol", "carol789");
        // RECORD_AUDIO is granted before the greetings tab opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((TabLayout) screen.findViewById(R.id.tlVoicemailType)).getTabAt(1).view.performClick();
        // "(No greeting)" marks a slot with nothing uploaded.
        await(screen, "Busy greeting (No greeting)");

        File big = File.createTempFile("long", ".mp3");
        big.deleteOnExit();
        // 6 × 1024 × 1024 = 6,291,456 bytes of zeros, above the 5 MB limit, so the upload must be
        // refused with a dialog, which is then dismissed.
        Files.write(big.toPath(), new byte[6 * 1024 * 1024]);
        upload(screen, big);
        Dialog tooLarge = ShadowDialog.getLatestDialog();
        assertEquals("The file is too large.", ((TextView) tooLarge.findViewById(android.R.id.message)).getText().toString());
        tooLarge.dismiss();

        File greeting = File.createTempFile("busy", ".mp3");
        greeting.deleteOnExit();
        byte[] audio = "ID3 carol is busy".getBytes();
        Files.write(greeting.toPath(), audio);
        upload(screen, greeting);
        // After a small upload, the label loses its "(No greeting)" part.
        await(screen, "Busy greeting");

        button(busyRow(screen), "Play").performClick();
        File played = new File(StorageDirs.getGreetingsDirectory(), "busy.m4a");
        // Playing downloads the greeting to busy.m4a in the greetings directory. The test waits
        // until the file's length matches, then compares the bytes.
        until(() -> played.length() == audio.length ? true : null);
        assertArrayEquals(audio, readAll(played));

        button(busyRow(screen), "Delete").performClick();
        // Deleting returns the slot to "(No greeting)".
        await(screen, "Busy greeting (No greeting)");
    }

    /** The server's count of new voicemails, asked when the SIP service starts, shows on the dial pad. */
    @Test
    public void theDialPadShowsTheCountOfNewVoicemails() {
        // Two voicemails are waiting for carol, so the dial pad count must read "2" once the
        // services started at sign-in have run.
        CallsTest.server.leaveVoicemail("carol", "201", "Bob Baker", 20, "ID3".getBytes());
        CallsTest.server.leaveVoicemail("carol", "203", "Alice Archer", 30, "ID3".getBytes());
        Activity main = ManualSignInTest.signIn(CallsTest.server, "carol", "carol789");
        CallsTest.runStartedServices(AspenConnectService.class);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        until(() -> main.findViewById(R.id.tv_voicemail_count_dialer).isShown() ? true : null);
        assertEquals("2", CallsTest.text(main, R.id.tv_voicemail_count_dialer));

        // A message-summary NOTIFY saying no messages wait must leave the count at "2".
        LinphoneManager.getCore().receiveNotify("message-summary", "Messages-Waiting: no");
        CallsTest.settle();
        assertEquals("2", CallsTest.text(main, R.id.tv_voicemail_count_dialer));
    }

    static byte[] readAll(File file) {
        // The checked IOException is rethrown as an AssertionError, so callers and lambdas need
        // not declare it.
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
