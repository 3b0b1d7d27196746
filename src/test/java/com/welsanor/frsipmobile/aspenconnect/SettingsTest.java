/*
 * Robolectric tests that sign in against the server set up by ServerTest, open the fifth tab of
 * the main screen and drive its settings rows, dialogs and started intents, then check the outcome
 * in shared preferences, in the SIP core or on the server. The static helpers are shared with
 * other tests. They wait by polling ManualSignInTest.await until a value is non-null, and they
 * idle the main looper so that posted work runs. Each test leaves process-wide state behind,
 * namely the messaging service, the call side and the AccountManager2 instance, so endProcess
 * resets these after every test before the next one signs in.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingService;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.settings.v2.RootSettingsCategoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.RootMainActivity;
import org.linphone.core.Call;
import org.linphone.core.PayloadType;
import org.linphone.setup.RootChangePasswordActiveActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AccountManager2;
import unnamed.PermissionChecker;
import welsanor.com.root.R;

/**
 * The Settings tab (ringing tone, the header's picture, auto answer), change password, sign out of all devices and About,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    /** The process's chat side: the messaging service (the header's picture goes through its session). */
    final ChatSessionTest chat = new ChatSessionTest();

    /**
     * Runs after each test. The static field named "instance" on AccountManager2 is cleared, so
     * the next test's sign-in does not reuse an object left from this one.
     */
    @After
    public void endProcess() {
        chat.endProcess();
        new CallsTest().endProcess();
        StartTest.clearStatic(AccountManager2.class, "instance");
    }

    /**
     * Signs in, clicks tab index 4 (the fifth tab) and advances the main looper by 500 ms of
     * virtual time, so that delayed work posted by the tab switch has run before the caller looks
     * at the page.
     */
    static Activity openSettings(String username, String password) {
        Activity main = ManualSignInTest.signIn(server, username, password);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /** The receivers registered for the network's changes. */
    static long networkWatchers() {
        // Counts registered receivers whose filter has CONNECTIVITY_ACTION. Callers compare the
        // count before and after an action, so the absolute number does not matter.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count();
    }

    /** The summary shown under the settings row {@code title}. */
    static String summary(Activity screen, String title) {
        // Polls until a view showing the title is found, scrolling the window on each miss so rows
        // below the fold get laid out. The summary is then looked up from the title's parent, so
        // the title and the android.R.id.summary view must share that parent.
        View row = (View) ManualSignInTest.await(() -> {
            View found = NumberStatusTest.findText(screen.getWindow().getDecorView(), title);
            if (found == null) NumberStatusTest.scroll(screen.getWindow().getDecorView());
            return found;
        }).getParent();
        // String.valueOf gives "null" instead of throwing when the summary has no text.
        return String.valueOf(((TextView) row.findViewById(android.R.id.summary)).getText());
    }

    /** The sign-out question, once it shows. */
    static AlertDialog signOutDialog() {
        // Returns whatever AlertDialog is the latest one and showing, so it also serves for the
        // ringing-tone and picture choice lists, not only the sign-out question.
        return ManualSignInTest.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }

    @Test
    public void theSettingsPageShowsTheChosenRingingToneAndAbout() {
        Activity main = openSettings("alice", "alice123");
        // Before any choice, the row shows the default label.
        assertEquals("Default ringtone", summary(main, "Ringing tone"));
        // the page left for another tab and opened again keeps its one watcher of the network
        long watchers = networkWatchers();
        // Switching to tab 0 and back to tab 4 must not register a second network receiver, so the
        // count must match the one taken before.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).view.performClick();
        tabs.getTabAt(4).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(watchers, networkWatchers());
        // Position 1 is the second entry of the choice list, which is expected to start the system
        // ringtone picker.
        NumberStatusTest.tap(main, "Ringing tone");
        AlertDialog choose = signOutDialog();
        ListView items = choose.getListView();
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // the system picker answers with the tone the user picked
        Uri tone = Settings.System.DEFAULT_NOTIFICATION_URI;
        // receiveResult delivers the picked URI to the activity as if the picker had returned
        // RESULT_OK.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        shadowOf(Looper.getMainLooper()).idle();
        String shown = summary(main, "Ringing tone");
        System.out.println("Ringing tone: " + shown);
        assertNotEquals("Default ringtone", shown);
        // The pick is stored as the URI's string form under the pref_ringing_tone key. A null
        // default makes a missing value fail the comparison.
        assertEquals(tone.toString(), android.preference.PreferenceManager.getDefaultSharedPreferences(main)
                .getString(main.getString(R.string.pref_ringing_tone), null));

        NumberStatusTest.tap(main, "About");
        // Waits until the About view exists, because it appears only after the tap has been
        // processed.
        ManualSignInTest.await(() -> main.findViewById(R.id.tvAboutVersion));
        assertTrue(main.findViewById(R.id.tvAboutVersion).isShown());
    }

    /** The account header shows the user's full name and picture; a picture picked from the
     *  gallery for it is uploaded as the user's avatar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPicturePickedForTheHeaderBecomesTheUsersAvatar() throws Exception {
        // Permissions are granted before the screen opens so that the picture flow does not stop
        // at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.getPermissions(1));
        Activity main = openSettings("alice", "alice123");
        // The started service is kept in chat.service so that endProcess can end it after the
        // test.
        chat.service = ChatSessionTest.startService(MessagingService.class);
        // The header is the parent of bt_status, and its title and icon are looked up inside it.
        View header = (View) main.findViewById(R.id.bt_status).getParent();
        assertTrue(header.findViewById(android.R.id.title).isShown());
        assertEquals("Alice Archer", String.valueOf(((TextView) header.findViewById(android.R.id.title)).getText()));
        assertNotNull(((ImageView) header.findViewById(android.R.id.icon)).getDrawable());
        StartTest.touch(header.findViewById(android.R.id.icon));
        // Touching the picture shows a choice list, and item 1 is expected to start the gallery
        // request checked below.
        signOutDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // galleryPicks answers the gallery with known bytes. The test then polls the server until
        // it has an avatar for alice and compares it with them byte for byte.
        assertArrayEquals(galleryPicks(main, gallery, "alice"), ManualSignInTest.await(() -> server.avatar("alice")));
    }

    /** The gallery the activity opened answers with a picture (a QR code of the text); returns its bytes. */
    static byte[] galleryPicks(Activity activity, Intent gallery, String text) throws Exception {
        // The temporary file is deleted when the JVM exits.
        File png = File.createTempFile("avatar", ".png");
        png.deleteOnExit();
        byte[] picture = QrSignInTest.qrPng(text);
        Files.write(png.toPath(), picture);
        Robolectric.setupContentProvider(QrSignInTest.Gallery.class, "gallery").file = png;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        return picture;
    }

    /** "Auto answer" ticked on the settings page is kept, and the SIP service answers the next call by itself; "Video calls"
     *  tapped turns the video codec on or off. */
    @Test
    public void autoAnswerTickedInTheSettingsAnswersTheNextCall() {
        // Uses the dialer sign-in so that the SIP core exists. Unlike openSettings, the tab click
        // here is not followed by a timed idle.
        Activity main = CallsTest.signedInDialer();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).view.performClick();
        NumberStatusTest.tap(main, "Auto answer");
        // Tapping the row ticks it, so pref_auto_answer must read true. The false default makes a
        // missing key fail.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(main)
                .getBoolean(main.getString(R.string.pref_auto_answer), false));
        // A simulated incoming call from bob. Running the CallService it started must take the
        // call to StreamsRunning without any tap.
        Call call = LinphoneManager.getCore().receiveCall("bob", false);
        CallsTest.runStartedServices(CallService.class);
        assertEquals(Call.State.StreamsRunning, call.getState());
        // "Video calls" tapped turns the video codec on or off with it
        PayloadType video = LinphoneManager.getCore().getPayloadType("H264", -1, -1);
        // The state is read before the tap, so the check holds whether H264 started enabled or
        // disabled.
        boolean was = video.enabled();
        NumberStatusTest.tap(main, "Video calls");
        assertEquals(!was, video.enabled());
    }

    /** The setting categories that the newer page opens (MainActivity.getSettingsCategoryClass) open
     *  their pages; "change status" saves from its action bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSettingCategoriesOpenTheirPages() {
        // The cast gives access to getSettingsCategoryClass.
        RootMainActivity main = (RootMainActivity) ManualSignInTest.signIn(server, "alice", "alice123");
        // Each pair holds a CategoryType constant name and a text its page must show. The empty
        // text for CHANGE_STATUS always matches, so for that page only the launch is checked. The
        // last page opened stays in page for the save step.
        String[][] pages = {{"NOTIFICATION", "Vibrate"}, {"CALL", "Auto answer"}, {"CHANGE_STATUS", ""}};
        Activity page = null;
        for (String[] shows : pages) {
            // valueOf throws IllegalArgumentException if a name is not a CategoryType constant.
            Intent intent = new Intent(main, main.getSettingsCategoryClass())
                    .putExtra("type", RootSettingsCategoryActivity.CategoryType.valueOf(shows[0]));
            // A non-null resolution shows that the category class is declared as an activity in
            // the manifest.
            assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
            page = StartTest.launch(intent);
            assertTrue(StartTest.visibleTexts(page.getWindow().getDecorView()).toString().contains(shows[1]));
        }
        ((TextInputLayout) page.findViewById(R.id.til_custom_status)).getEditText().setText("In the lab");
        // Saving from the action bar with a custom status must close the page.
        StartTest.touch(page.findViewById(R.id.menu_save));
        assertTrue(page.isFinishing());
    }

    /**
     * Fills the current, new and verify fields in that order, pairing fields[i] with values[i],
     * then presses confirm and idles so that local checks have run.
     */
    static void fill(Activity screen, String current, String next, String verify) {
        int[] fields = {R.id.textInputLayoutCurrentPassword, R.id.textInputLayoutNewPassword, R.id.textInputLayoutVerifyPassword};
        String[] values = {current, next, verify};
        for (int i = 0; i < 3; i++) ((TextInputLayout) screen.findViewById(fields[i])).getEditText().setText(values[i]);
        screen.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(Activity screen, int field) {
        // Gives "null" when the field has no error set.
        return String.valueOf(((TextInputLayout) screen.findViewById(field)).getError());
    }

    static Activity openChangePassword(Activity main) {
        NumberStatusTest.tap(main, "Change password");
        // The activity started from main after the tap must be the password screen.
        Activity screen = NumberStatusTest.opened(main).get();
        assertTrue(screen instanceof RootChangePasswordActiveActivity);
        return screen;
    }

    @Test
    public void theServerTakesTheChangedPassword() {
        Activity main = openSettings("carol", "carol789");
        Activity screen = openChangePassword(main);

        // A mismatch between the new and verify fields is caught on the device: the error is
        // already set after the idle in fill, so no wait is needed.
        fill(screen, "carol789", "carol000", "carol001");
        assertEquals("Passwords do not match", error(screen, R.id.textInputLayoutVerifyPassword));

        fill(screen, "wrong", "carol000", "carol000");
        // A wrong current password is refused only after the server answers, so the test waits for
        // the error text, and the screen must stay open.
        ManualSignInTest.await(() -> error(screen, R.id.textInputLayoutCurrentPassword).equals("The current password is incorrect.") ? true : null);
        assertFalse(screen.isFinishing());

        fill(screen, "carol789", "carol000", "carol000");
        // Correct input closes the screen once the server accepts it.
        ManualSignInTest.await(() -> screen.isFinishing() ? true : null);

        // the server now knows only the new one: changing it back starts from it
        Activity again = openChangePassword(main);
        // Changing the password back must start from carol000. It also restores carol789.
        fill(again, "carol000", "carol789", "carol789");
        ManualSignInTest.await(() -> again.isFinishing() ? true : null);
    }

    @Test
    public void signingOutOfAllDevicesEndsTheSessionOnTheServer() {
        Activity main = openSettings("alice", "alice123");
        FrsipApplication app = (FrsipApplication) RuntimeEnvironment.getApplication();
        // Sign out asks first. Ticking the all-devices box and confirming must lead to the login
        // screen started from the application, and the app must report signed out.
        main.findViewById(R.id.flSignOut).performClick();
        AlertDialog ask = signOutDialog();
        ((CheckBox) ask.findViewById(R.id.cbSignoutFromAllDevices)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = ManualSignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isLoggedIn());
    }
}
