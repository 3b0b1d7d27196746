/*
 * Drives the app through Robolectric: it signs in against a FrsipServer and opens screens from the
 * Settings tab at tab index 4, then checks the lists, editors, dialogs and menu actions of the
 * number-status, time-slot and today's-schedule screens. Static helpers do the UI work.
 * openFromSettings and opened turn each started Intent into a set-up ActivityController, and tap,
 * findText and clickable search the visible view tree by exact text. The waits pass
 * ManualSignInTest.await a lambda that answers null until its condition holds. Most steps idle the
 * main looper afterwards so that posted work and dialogs settle before the next check.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welsanor.frsipmobile.aspenconnect.settings.schedule.TodayScheduleActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.status.editor.StatusEditorActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.timeslot.TimeslotActivity;
import org.robolectric.shadows.ShadowDialog;
import unnamed.StepDialogFragment;
import unnamed.TimePeriodEditorFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.frsipmobile.aspenconnect.settings.status.StatusActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import stubserver.FrsipServer;
import unnamed.AccountManager2;
import welsanor.com.root.R;

/**
 * From Settings, the number's statuses and their editor, time slots and today's
 * schedule with its override, against the stand-in server's numbering plan.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberStatusTest extends ServerTest {
    @After
    public void endProcess() {
        // Runs the parent teardown first, then clears AccountManager2's static field named
        // instance, so an account held there by one test is not seen by the next.
        super.endProcess();
        StartTest.clearStatic(AccountManager2.class, "instance");
    }

    /** Signs in, opens the Settings tab and taps its entry {@code title}; returns the screen it opens. */
    static ActivityController<? extends Activity> openFromSettings(FrsipServer server, String title) {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The Tab object is not a view, so the click goes to its view to switch to Settings.
        tabs.getTabAt(4).view.performClick();
        tap(main, title);
        return opened(main);
    }

    /** The screen that {@code from} started, running. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> opened(Activity from) {
        // getNextStartedActivity takes the Intent out of the shadow's queue, so each started
        // screen can be opened from it only once.
        Intent next = ManualSignInTest.await(() -> shadowOf(from).getNextStartedActivity());
        try {
            // Builds the class named by the Intent's component and passes the Intent itself, so
            // its extras reach the new screen; setup() runs create, start, postCreate, resume and
            // visible.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        } catch (ClassNotFoundException e) {
            // A component that names a class that cannot be loaded fails the test instead of
            // surfacing a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Taps the row or button that shows {@code text} (once it shows). */
    static void tap(Activity screen, String text) {
        ManualSignInTest.await(() -> {
            // findText finds the exact label, and clickable then climbs to the first clickable
            // ancestor, because a label is often a child TextView inside the clickable row.
            View found = clickable(findText(screen.getWindow().getDecorView(), text));
            // While the text is not shown, each visible RecyclerView moves on, so a row below the
            // fold can appear on a later try; the null result means not found yet.
            if (found == null) scroll(screen.getWindow().getDecorView());
            return found;
        }).performClick();
        // Idling runs the work the click posted before the caller checks its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls each list a screen on, back to its top at its end (as a user looks for a row). */
    static void scroll(View view) {
        // Only shown lists scroll, so a list on a hidden ViewPager page is left alone.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            // Each call moves half the list's height; for an 800 px list that is 400 px. At the
            // bottom it jumps back to position 0, so repeated calls cycle through the whole list.
            if (list.canScrollVertically(1)) list.scrollBy(0, list.getHeight() / 2);
            else list.scrollToPosition(0);
        } else if (view instanceof ViewGroup) {
            // The RecyclerView branch comes first, so a list's own children are never searched and
            // a list nested in a list is not scrolled.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Back to {@code screen} from the one it opened. */
    static void backTo(ActivityController<? extends Activity> screen) {
        // Pausing and resuming the list screen stands for coming back to it, so whatever it does
        // in onResume runs again.
        screen.pause().resume();
        // A full second of looper time lets delayed work posted on return run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The visible view that shows exactly {@code text}, or null. */
    static View findText(View view, String text) {
        // isShown also checks the ancestors, so a hidden copy of a label anywhere under an
        // invisible parent never matches.
        if (!view.isShown()) return null;
        // The whole text must be equal: "Away" does not match "Away now". A TextView with a null
        // text compares as "null".
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // No visible TextView in this subtree has the text.
        return null;
    }

    /**
     * Walks up from view to the first clickable view. It returns null for a null view, or when
     * nothing up to the root is clickable.
     */
    static View clickable(View view) {
        while (view != null && !view.isClickable()) {
            // The root's parent is a ViewParent that is not a View, which ends the walk with null.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The texts the list shows once one of them is {@code expected}. */
    static List<String> rows(RecyclerView list, String expected) {
        // Polls the visible texts and returns the snapshot in which expected first appears.
        return ManualSignInTest.await(() -> {
            List<String> texts = StartTest.visibleTexts(list);
            // Matching on the list's toString accepts a substring of any row, so "Lunch" would
            // also match a row reading "Lunch break".
            return texts.toString().contains(expected) ? texts : null;
        });
    }

    static RecyclerView page(Activity screen, int listId) {
        // Number-status screens keep their pages in the pager with the id vpAllStatus.
        return page(screen, R.id.vpAllStatus, listId);
    }

    static RecyclerView page(Activity screen, int pagerId, int listId) {
        ViewPager pager = screen.findViewById(pagerId);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the pager child at the current item's index as that page's view, which relies on
        // the children being in page order.
        View current = ((ViewGroup) pager).getChildAt(pager.getCurrentItem());
        return current.findViewById(listId);
    }

    @Test
    public void numberStatusListsTheStatusesOnTwoTabs() {
        // Opening the Settings entry "Number status" must start StatusActivity.
        Activity screen = openFromSettings(server, "Number status").get();
        assertTrue(screen instanceof StatusActivity);
        TabLayout tabs = screen.findViewById(R.id.tlAllStatus);
        assertEquals(2, tabs.getTabCount());

        // Waiting for "Away" ensures the first page has loaded before its rows are read.
        List<String> first = rows(page(screen, R.id.rvStatus), "Away");
        System.out.println("Number status, tab 1: " + first);
        assertTrue(first.toString().contains("Available"));

        // Clicking the second tab's view moves the pager to item 1, and the idle lets the pager
        // settle before it is checked.
        tabs.getTabAt(1).view.performClick();
        ViewPager pager = screen.findViewById(R.id.vpAllStatus);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The second page's list is read as pager child 1 directly.
        RecyclerView second = ((ViewGroup) pager).getChildAt(1).findViewById(R.id.rvStatus);
        assertNotNull(second);
        System.out.println("Number status, tab 2: " + rows(second, "Away"));
    }

    /** The Settings tab's row under the heading {@code heading} (once it shows). */
    static View rowUnder(Activity main, String heading) {
        // Waits for the heading's TextView, then climbs until the parent is the RecyclerView,
        // which yields the heading's own row.
        View row = ManualSignInTest.await(() -> findText(main.getWindow().getDecorView(), heading));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        // The value row is the list child just after the heading row; if the heading row is the
        // last attached child, getChildAt returns null.
        return list.getChildAt(list.indexOfChild(row) + 1);
    }

    /** Taps the Settings tab's row under the heading {@code heading} (once it shows). */
    static void tapUnder(Activity main, String heading) {
        rowUnder(main, heading).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user without the presence permission has the Settings tab offer the statuses; the one chosen is in force. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStatusChosenInTheSettingsTabIsPutInForce() {
        server.withhold("carol", "presence");
        // This account signs in with presence withheld on the server, as set just above.
        Activity main = ManualSignInTest.signIn(server, "carol", "carol789");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).view.performClick();
        // Until a status is chosen, the heading reads as following the schedule.
        tapUnder(main, "Current status (following my schedule)");
        chooseInDialog("Away");
        // Waits until the server reports "Away" as this user's status in force.
        ManualSignInTest.await(() -> "Away".equals(server.statusInForce("carol")) ? true : null);
        // the row shows the status in force, and the busy note goes
        String current = main.getString(R.string.current_status), busy = main.getString(R.string.following_schedule_loading_msg);
        // Both must hold in the same check: the row under the current-status heading shows Away,
        // and the loading note shows nowhere on screen.
        ManualSignInTest.await(() -> findText(rowUnder(main, current), "Away") != null
                && findText(main.getWindow().getDecorView(), busy) == null ? true : null);

        // With a status in force, the heading is now the plain current-status text that the
        // previous wait found.
        tapUnder(main, current);
        chooseInDialog("Follow my schedule");
        // Following the schedule leaves no status in force, which statusInForce reports as null.
        ManualSignInTest.await(() -> server.statusInForce("carol") == null ? true : null);
        String following = main.getString(R.string.current_status_following_my_sched);
        // The heading returns to the following-my-schedule text, and its row no longer shows Away.
        ManualSignInTest.await(() -> findText(rowUnder(main, following), "Away") == null ? true : null);
    }

    /** Types {@code destination} into the open step dialog and saves it. */
    static void saveDialStep(Activity editor, String destination) {
        // Idles first so the dialog fragment opened by the preceding tap is attached and can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) editor).getSupportFragmentManager()
                .findFragmentByTag(StepDialogFragment.TAG);
        // The fragment's dialog is an AppCompat AlertDialog; the ring time it is given is always
        // 15.
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        ((EditText) shown.findViewById(R.id.edtDestination)).setText(destination);
        ((EditText) shown.findViewById(R.id.edtRingTime)).setText("15");
        // The positive button saves the step into the editor.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(Activity editor, int action) {
        // Clicks the toolbar action with this id through the shadow, then idles so that the save,
        // the delete or the name check runs; the same helper serves delete.
        shadowOf(editor).clickMenuItem(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStatusIsCreatedEditedAndDeleted() {
        ActivityController<? extends Activity> list = openFromSettings(server, "Number status");
        rows(page(list.get(), R.id.rvStatus), "Away");
        list.get().findViewById(R.id.fabAddStatus).performClick();
        Activity editor = opened(list.get()).get();
        assertTrue(editor instanceof StatusEditorActivity);

        // an empty name is refused
        save(editor, R.id.action_save);
        // Saving with no name puts the error on the name field and keeps the editor open.
        assertEquals("Please enter a name", String.valueOf(((EditText) editor.findViewById(R.id.edtName)).getError()));
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.edtName)).setText("Lunch");
        // "Add" opens the step dialog that saveDialStep then fills.
        tap(editor, "Add");
        saveDialStep(editor, "200");
        save(editor, R.id.action_save);
        // A save that succeeds finishes the editor.
        ManualSignInTest.await(() -> editor.isFinishing() ? true : null);

        backTo(list);
        tap(list.get(), "Lunch");
        Activity second = opened(list.get()).get();
        EditText name = second.findViewById(R.id.edtName);
        assertEquals("Lunch", name.getText().toString());
        name.setText("Lunch break");
        // A step's row reads "Forward to " followed by its destination, so tapping it reopens the
        // step saved earlier for editing.
        tap(second, "Forward to 200");
        saveDialStep(second, "201");
        save(second, R.id.action_save);
        ManualSignInTest.await(() -> second.isFinishing() ? true : null);

        backTo(list);
        String shown = rows(page(list.get(), R.id.rvStatus), "Lunch break").toString();
        System.out.println("After the edit: " + shown);
        assertTrue(shown.contains("Forward to 201"));

        tap(list.get(), "Lunch break");
        // The controller is kept so the editor can be recreated below.
        ActivityController<? extends Activity> turning = opened(list.get());
        // a step dialog open when the system makes the screen again (a rotation) closes: its step is not kept
        tap(turning.get(), "Forward to 201");
        // recreate() rebuilds the activity as a configuration change would, and the step dialog
        // fragment must not come back with it.
        Activity third = turning.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((FragmentActivity) third).getSupportFragmentManager().findFragmentByTag(StepDialogFragment.TAG));
        save(third, R.id.action_delete);
        ManualSignInTest.await(() -> third.isFinishing() ? true : null);
        backTo(list);
        shown = rows(page(list.get(), R.id.rvStatus), "Away").toString();
        // The "Lunch" substring also covers "Lunch break", so neither name may remain.
        assertFalse(shown.contains("Lunch"));
    }

    /** Adds a period of the kind at {@code kind} in the period dialog's type list, 18:00 to 22:00. */
    static void addPeriod(Activity editor, int kind) {
        // The button opens the period editor, and one second of looper time lets its fragment
        // show.
        editor.findViewById(R.id.fabAddTimePeriod).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View dialog = ((FragmentActivity) editor).getSupportFragmentManager()
                .findFragmentByTag(TimePeriodEditorFragment.TAG).getView();
        ((Spinner) dialog.findViewById(R.id.timeperiodType)).setSelection(kind);
        shadowOf(Looper.getMainLooper()).idle();
        // Each array entry is the picker for one kind: kind 3 uses fromTimeMonthly and
        // toTimeMonthly, and kind 4 the MonthlyAppearence pair.
        int[] from = {R.id.fromTimeOnce, R.id.fromTime, R.id.fromTimeWeekly, R.id.fromTimeMonthly, R.id.fromTimeMonthlyAppearence, R.id.fromTimeYearly};
        int[] to = {R.id.toTimeOnce, R.id.toTime, R.id.toTimeWeekly, R.id.toTimeMonthly, R.id.toTimeMonthlyAppearence, R.id.toTimeYearly};
        ((TimePicker) dialog.findViewById(from[kind])).setHour(18);
        ((TimePicker) dialog.findViewById(to[kind])).setHour(22);
        // The kinds 2 and 4 also take a weekday, so Monday is touched for them.
        if (kind == 2) StartTest.touch(dialog.findViewById(R.id.weeklyMonday));
        if (kind == 4) StartTest.touch(dialog.findViewById(R.id.monthlyMonday));
        // The Save button is found by its text inside the dialog's view.
        StartTest.touch(findText(dialog, "Save"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int periods(Activity editor) {
        RecyclerView list = editor.findViewById(R.id.rvPeriods);
        // Waits until the period list has an adapter, then returns its item count, which may be 0.
        return ManualSignInTest.await(() -> list.getAdapter() != null ? list.getAdapter().getItemCount() : null);
    }

    /** The alert dialog in front, once it shows. */
    static AlertDialog shownDialog() {
        // Polls the latest dialog Robolectric recorded until it is an AlertDialog that is showing;
        // any other or dismissed dialog counts as not yet.
        return ManualSignInTest.await(() -> {
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
        });
    }

    static void chooseInDialog(String item) {
        AlertDialog dialog = shownDialog();
        ListView items = dialog.getListView();
        // Clicks every item whose text equals item, passing a null row view and the position as
        // the id; two equal items would both be clicked.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) items.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timeSlotsTakePeriodsOfEachKindAndAStatusAndAGlobalOneIsReadOnly() {
        ActivityController<? extends Activity> list = openFromSettings(server, "Time slots");
        list.get().findViewById(R.id.fabAddTimeSlot).performClick();
        Activity editor = opened(list.get()).get();
        ((EditText) editor.findViewById(R.id.edtName)).setText("Evenings");
        // Adds one period of each kind, 0 through 5.
        for (int kind = 0; kind < 6; kind++) addPeriod(editor, kind);
        save(editor, R.id.action_save);
        ManualSignInTest.await(() -> editor.isFinishing() ? true : null);

        backTo(list);
        tap(list.get(), "Evenings");
        Activity second = opened(list.get()).get();
        // Reopening the slot shows all six saved periods.
        assertEquals(6, periods(second));
        second.findViewById(R.id.edtStatus).performClick();
        chooseInDialog("Away");
        ((EditText) second.findViewById(R.id.edtName)).setText("Late evenings");
        // leaving with a change asks whether to save it
        shadowOf(second).clickMenuItem(android.R.id.home);
        AlertDialog ask = shownDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ManualSignInTest.await(() -> second.isFinishing() ? true : null);

        backTo(list);
        tap(list.get(), "Late evenings");
        Activity third = opened(list.get()).get();
        assertEquals(6, periods(third));
        // The status chosen in the dialog was saved together with the new name.
        assertEquals("Away", ((EditText) third.findViewById(R.id.edtStatus)).getText().toString());

        backTo(list);
        tap(list.get(), "Office hours (Global)");
        Activity global = opened(list.get()).get();
        // A global slot opens with its name field disabled.
        assertFalse(global.findViewById(R.id.edtName).isEnabled());
        save(global, R.id.action_delete);
        // Deleting a global slot shows the refusal text and keeps the screen open; the view found
        // is what ends the wait.
        ManualSignInTest.await(() -> findText(global.getWindow().getDecorView(), "Global time slot cannot be deleted"));
        assertFalse(global.isFinishing());
    }

    /** Whether the screen's toolbar menu offers the action {@code id}. */
    static boolean hasMenuItem(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the menu of the view with the id toolbar after idling, so the menu checked is the
        // one rebuilt after the last action.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id) != null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todaysScheduleShowsTheEntriesAndTheOverrideComesAndGoes() {
        // Opening "Schedule for today" must start TodayScheduleActivity.
        ActivityController<? extends Activity> schedule = openFromSettings(server, "Schedule for today");
        Activity screen = schedule.get();
        assertTrue(screen instanceof TodayScheduleActivity);
        TabLayout tabs = screen.findViewById(R.id.tlTodaySchedule);
        assertEquals(2, tabs.getTabCount());
        RecyclerView entries = page(screen, R.id.vpTodaySchedule, R.id.rvStatus);
        // a tap on an entry's title shows its time slot
        StartTest.touch(ManualSignInTest.await(() -> entries.findViewById(R.id.rlTitle)));
        List<String> today = rows(entries, "Office hours");
        System.out.println("Today: " + today);
        assertTrue(today.toString().contains("Available"));
        // No override is active at first, so the deactivate action is not offered.
        assertFalse(hasMenuItem(screen, R.id.action_deactivate_override));

        shadowOf(screen).clickMenuItem(R.id.action_override);
        AlertDialog choose = shownDialog();
        // The positive button confirms the override.
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The menu offers deactivation once the override is in force.
        ManualSignInTest.await(() -> hasMenuItem(screen, R.id.action_deactivate_override) ? true : null);
        RecyclerView overridden = ManualSignInTest.await(() -> {
            // the list scrolls to the last entry in force, here office hours: the override heads it
            RecyclerView rows = page(screen, R.id.vpTodaySchedule, R.id.rvStatus);
            // Scrolling to position 0 and then 100 ms of looper time bring the top row into
            // layout, where its section subtitle can name the override.
            rows.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView slot = rows.findViewById(R.id.tvSectionSubTitle);
            return slot != null && slot.getText().toString().contains("Override") ? rows : null;
        });
        StartTest.touch(overridden.findViewById(R.id.rlTitle));
        assertTrue(StartTest.visibleTexts(overridden).toString().contains("Override"));

        shadowOf(screen).clickMenuItem(R.id.action_deactivate_override);
        // Deactivating the override brings the override action back.
        ManualSignInTest.await(() -> hasMenuItem(screen, R.id.action_override) ? true : null);

        shadowOf(screen).clickMenuItem(R.id.action_edit_timeslot);
        // getNextStartedActivity takes one Intent per call, so each check sees the screen that the
        // action just before it started.
        assertEquals(TimeslotActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.action_edit_status);
        assertEquals(StatusActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the override dialog the system makes again (a rotation) still puts the entry in force
        shadowOf(screen).clickMenuItem(R.id.action_override);
        // Waiting for the dialog to show before recreating makes the dialog confirmed next the
        // copy that belongs to the rebuilt activity.
        shownDialog();
        Activity turned = schedule.recreate().get();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The menu checked is the rebuilt activity's, since the old instance is gone.
        ManualSignInTest.await(() -> hasMenuItem(turned, R.id.action_deactivate_override) ? true : null);
    }
}
