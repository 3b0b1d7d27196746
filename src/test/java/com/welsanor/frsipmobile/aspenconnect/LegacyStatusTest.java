package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.OverrideManager;
import org.linphone.RootMainActivity;
import org.linphone.SettingsActivityNew;
import org.linphone.TimeSlotManager;
import org.linphone.StatusManagerNew;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.AccountManager2;
import unnamed.ActivityId;
import welsanor.com.root.R;

/**
 * The legacy status screens, on a server whose numbering plan is served by the legacy status server
 * (TCP 13134). Nothing in the running program opens them: the test opens them as their own screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyStatusTest extends ServerTest {
    @After
    public void endProcess() {
        // Static fields outlive each test's application, so they are cleared to keep the next test
        // from inheriting them.
        super.endProcess();
        StartTest.clearStatic(AccountManager2.class, "instance");
        StartTest.clearStatic(StatusManagerNew.class, "editedStatus");
    }

    /** Signs in to the legacy-plan server and shows the screen {@code id} as the legacy screens' navigateTo does. */
    static RootMainActivity legacy(ActivityId id) {
        // With the plan not served over REST, statuses come from the legacy status server.
        server.servePlanOverRest(false);
        RootMainActivity main = (RootMainActivity) ManualSignInTest.signIn(server, "alice", "alice123");
        main.navigateTo(id, null, false);
        return main;
    }

    /** Taps the row of the status list {@code list} that shows {@code text} (once it shows). */
    static void tapRow(FragmentActivity screen, int list, String text) {
        View row = row(screen, list, text);
        // A row's parent is its ListView, which takes the item click.
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the status list {@code list} that shows {@code text}, once it shows. */
    static View row(FragmentActivity screen, int list, String text) {
        ListView rows = ManualSignInTest.await(() -> {
            View shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
            ListView found = shown == null ? null : shown.findViewById(list);
            // Polls until the fragment's view exists and some item's text equals the one given.
            for (int i = 0; found != null && i < found.getCount(); i++) if (text.equals(String.valueOf(found.getItemAtPosition(i)))) return found;
            return null;
        });
        int at = 0;
        while (!text.equals(String.valueOf(rows.getItemAtPosition(at)))) at++;
        // Children exist only for visible rows, so the row must be on screen or this returns null.
        return rows.getChildAt(at - rows.getFirstVisiblePosition());
    }

    /** Saves the status editor that {@code main} opened (menu action {@code action}) and comes back to the list. */
    static void saveEditor(RootMainActivity main, Activity editor, int action) {
        NumberStatusTest.save(editor, action);
        ManualSignInTest.await(() -> editor.isFinishing() ? true : null);
        // The editor's result is handed to main by hand, as canceled with no data.
        shadowOf(main).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void myStatusListsAddsRenamesAndDeletesStatusesOnTheStatusServer() {
        RootMainActivity main = legacy(ActivityId.STATUSMANAGER);
        tapRow(main, R.id.statusListNew, "Away");
        Activity editor = NumberStatusTest.opened(main).get();
        ((EditText) editor.findViewById(R.id.edtName)).setText("Away from desk");
        saveEditor(main, editor, R.id.action_save);

        NumberStatusTest.tap(main, "Add new status");
        Activity added = NumberStatusTest.opened(main).get();
        ((EditText) added.findViewById(R.id.edtName)).setText("Lunch");
        NumberStatusTest.tap(added, "Add");
        NumberStatusTest.saveDialStep(added, "4410");
        // The editor ignores a second tap within a second, so the clock is moved on by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the editor takes one tap a second
        NumberStatusTest.tap(added, "Add");
        NumberStatusTest.saveDialStep(added, "4411");
        saveEditor(main, added, R.id.action_save);

        tapRow(main, R.id.statusListNew, "Lunch");
        Activity lunch = NumberStatusTest.opened(main).get();
        // the steps read back from the status server keep their numbers
        String steps = StartTest.visibleTexts(lunch.getWindow().getDecorView()).toString();
        assertTrue(steps, steps.contains("Forward to 4410") && steps.contains("Forward to 4411"));
        // The delete action removes Lunch from the status server.
        saveEditor(main, lunch, R.id.action_delete);

        String shown = ManualSignInTest.await(() -> {
            String texts = StartTest.visibleTexts(main.getWindow().getDecorView()).toString();
            return texts.contains("Away from desk") && !texts.contains("Lunch") ? texts : null;
        });
        System.out.println("Legacy status list: " + shown);
        // The list's text separates entries with ", ", so "Away," finds an entry that is just
        // "Away" and not "Away from desk". An "Away" in last place would end with "]" and not
        // match.
        assertFalse(shown.contains("Away,"));
    }

    /** The message of the legacy screens' alert dialog, once it shows. */
    static String dialogMessage() {
        return ManualSignInTest.await(() -> {
            // The latest dialog may be an earlier one already dismissed, so only a showing dialog
            // counts.
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() ? String.valueOf(shadowOf(shown).getMessage()) : null;
        });
    }

    @Test
    public void myStatusActivatesTheStatusTapped() {
        RootMainActivity main = legacy(ActivityId.MYSTATUS);
        tapRow(main, R.id.frSIPStatusList, "Available");
        assertEquals(main.getString(R.string.message_status_activated_successfully), dialogMessage());
        // Activating a status puts it in force on the server.
        assertEquals("Available", server.statusInForce("alice"));
    }

    @Test
    public void aStepAddedToAStatusIsSavedOnTheStatusServer() {
        RootMainActivity main = legacy(ActivityId.MYSTATUS);
        row(main, R.id.frSIPStatusList, "Available").findViewById(R.id.statusDetailButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberStatusTest.tap(main, main.getString(R.string.add));
        Activity step = NumberStatusTest.opened(main).get();
        ((EditText) step.findViewById(R.id.ringTime)).setText("25");
        step.findViewById(R.id.isMobileActiveSwitch).performClick();
        step.findViewById(R.id.saveStepButton).performClick();
        assertEquals(main.getString(R.string.message_add_status_success), dialogMessage());

        // Navigating again reloads the steps from the server.
        main.navigateTo(ActivityId.MYSTATUS, null, false);
        row(main, R.id.frSIPStatusList, "Available").findViewById(R.id.statusDetailButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView steps = main.findViewById(R.id.frSIPStepsList);
        // The last step's row is built from the adapter, so it need not be on screen.
        View last = steps.getAdapter().getView(steps.getCount() - 1, null, steps);
        assertEquals("Ring Mobile Number for 25 seconds.", ((TextView) last.findViewById(R.id.description)).getText().toString());
    }

    /** Shows {@code screen} over the main screen {@code main}, as its navigateTo does a detail screen. */
    static void show(RootMainActivity main, androidx.fragment.app.Fragment screen) {
        // Added to the back stack so popBackStack returns to the screen below.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, screen).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the last status in the status spinner {@code statuses} (not Available, the first) and gives its name. */
    static String selectLast(Spinner statuses) {
        // Available is first, so the last item is always a different status.
        statuses.setSelection(statuses.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(statuses.getSelectedItem());
    }

    /** Nothing leads to the time slot manager: it is shown once its task has loaded the statuses and time slots. */
    @Test
    public void aTimeSlotsPeriodIsShownAndTheSlotMatchedWithAnotherStatus() {
        RootMainActivity main = legacy(ActivityId.SETTINGS);
        TimeSlotManager manager = new TimeSlotManager();
        // The list is static and may hold a previous test's slots; clearing it makes the wait
        // below see only this task's load.
        SettingsActivityNew.timeSlots.clear();
        TimeSlotManager.runTask(main, manager);
        ManualSignInTest.await(() -> SettingsActivityNew.timeSlots.isEmpty() ? null : true);
        show(main, manager);
        row(main, R.id.prioritylist, "Office hours").findViewById(R.id.timeSlotName).performClick();
        tapRow(main, R.id.periodList, "Every day");
        Activity period = NumberStatusTest.opened(main).get();
        // "Every day" of "Office hours" is expected to end at hour 17.
        assertEquals(17, (int) ((TimePicker) period.findViewById(R.id.toTime)).getCurrentHour());
        period.finish();
        // Returns from the period screen to the time slot manager.
        main.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();

        String status = selectLast(row(main, R.id.prioritylist, "Office hours").findViewById(R.id.matchingStatus));
        manager.getView().findViewById(R.id.finishOperation).performClick();
        assertEquals(main.getString(R.string.message_priority_successful), dialogMessage());
        assertEquals(status, server.statusOfTimeSlot("alice", "Office hours"));
    }

    /** Nothing leads to the override screen: it is shown over the legacy status list, which loads its statuses. */
    @Test
    public void anOverridePutsTheStatusChosenInForceForTheHoursGiven() {
        RootMainActivity main = legacy(ActivityId.STATUSMANAGER);
        // Waits until the status list has loaded the statuses the override screen offers.
        row(main, R.id.statusListNew, "Available");
        OverrideManager override = new OverrideManager();
        show(main, override);
        String status = selectLast(override.getView().findViewById(R.id.statusesList));
        override.getView().findViewById(R.id.duration_label).performClick();
        override.getView().findViewById(R.id.time).performClick();
        override.getView().findViewById(R.id.addhourText).performClick();
        override.getView().findViewById(R.id.addhourText).performClick();
        override.getView().findViewById(R.id.Save).performClick();
        assertEquals(main.getString(R.string.message_override_save_success), dialogMessage());
        // The chosen status must be in force on the server once saved.
        assertEquals(status, server.statusInForce("alice"));
    }
}
