/*
 * Checks the corporate directory, reached through the Contacts tab's type spinner. It reuses
 * ContactsTest's stub server, sign-in and helpers. The single test searches with the keyboard's
 * search key and follows one result set as it pages. It then runs a query with no match and a
 * query by mobile number. Each check polls rows(), the adapter's item count.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ContactPickerFragment;
import welsanor.com.root.R;

/**
 * The corporate directory, chosen over the Contacts tab's list, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorporateDirectoryTest {
    @BeforeClass
    public static void startServer() {
        // Starts the same static server that ContactsTest uses, with the same contacts, and the
        // sign-in below reads it through ContactsTest.server.
        ContactsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ContactsTest.stopServer();
    }

    @After
    public void endProcess() {
        // Ends with StartTest's teardown, not with the CallsTest one that ContactsTest uses.
        StartTest.endProcess();
    }

    /** Types {@code query} in the directory's search field and presses the keyboard's search key. */
    static void search(ContactPickerFragment directory, String query) {
        EditText field = directory.getView().findViewById(R.id.edtSearch);
        field.setText(query);
        // Calls onEditorAction with IME_ACTION_SEARCH, which the field's editor-action listener
        // handles as the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static int rows(RecyclerView list) {
        // Reads 0 while the RecyclerView has no adapter yet, so the waits below can poll it from
        // the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void searchPagesByTwentyOnScrollAQueryWithoutMatchListsNothingAndAMobileNumberListsItsEntry() {
        Activity main = ManualSignInTest.signIn(ContactsTest.server, "alice", "alice123");
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the contacts-type label to show, which means the tab has its spinner.
        Fragment contacts = ContactsTest.openContacts(main, main.getString(R.string.frsip_contacts));
        ((Spinner) contacts.getView().findViewById(R.id.spinContactTypes)).setSelection(2);
        ContactPickerFragment directory = ManualSignInTest.await(() -> {
            Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // Waits for a resumed ContactPickerFragment in the container.
            return shown instanceof ContactPickerFragment && shown.isResumed() ? (ContactPickerFragment) shown : null;
        });
        RecyclerView list = directory.getView().findViewById(R.id.rvContacts);

        search(directory, "Sales");
        // The first page of the "Sales" results holds 20 entries.
        ManualSignInTest.await(() -> rows(list) == 20 ? list : null);
        assertTrue(ContactsTest.shows(list, "Adam Abbott"));
        assertTrue(ContactsTest.shows(list, "Beth Becker"));

        // Scrolling to position 19, the first page's last entry, loads the next page: 20 + 5 = 25
        // rows.
        list.scrollToPosition(19);
        ManualSignInTest.await(() -> rows(list) == 25 ? list : null);
        list.scrollToPosition(24);
        // Position 24 is the last of the 25 rows, and Yusuf Yates must be among the rows shown.
        ManualSignInTest.await(() -> ContactsTest.shows(list, "Yusuf Yates") ? list : null);
        System.out.println("Directory: " + StartTest.visibleTexts(list));

        search(directory, "Nobody");
        ManualSignInTest.await(() -> rows(list) == 0 ? list : null);
        // A second idle after the count reaches 0 checks that no late page fills the list again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(list));

        search(directory, "+155501001");
        // The mobile-number query narrows the list to exactly one entry.
        ManualSignInTest.await(() -> rows(list) == 1 ? list : null);
        assertTrue(ContactsTest.shows(list, "Beth Becker"));
    }
}
