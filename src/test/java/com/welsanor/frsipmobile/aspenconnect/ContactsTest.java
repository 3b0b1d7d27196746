/*
 * Drives the Contacts tab end to end under Robolectric against a stub FrsipServer that is started
 * once per class and holds two contacts for alice and one for carol. Each test signs in, opens the
 * tab, and moves between the list, the detail screen and the editor. The static helpers
 * openContacts, openDetails, find, shows, rows and row all wait on the fragment in
 * R.id.fragmentContainer, and other test classes reuse them. The server is shared, so contacts
 * that one test adds or changes are still there for the tests that run after it. Two nested
 * ContentProviders are registered under ContactsContract.AUTHORITY to serve the phone's contacts:
 * one for the type spinner and one for the sync adapter.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

import stubserver.FrsipServer;
import welsanor.com.root.R;

/**
 * The Contacts tab, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
    static FrsipServer server;
    /**
     * Holds the id that addContact returns for carol's own contact, which the editing test passes
     * to server.contact to read back the saved fields.
     */
    static String carol;

    @BeforeClass
    public static void startServer() {
        FrsipServer.trustInThisJvm();
        server = FrsipServer.start(0);
        server.addContact("alice", "firstname", "Bob", "lastname", "Baker", "phone_number", "1002",
                "email", "bob@example.com", "im_user", "bob", "company", "Aspen");
        // The first argument names the owning user, so only a sign-in as carol lists Carol Clark.
        carol = server.addContact("carol", "firstname", "Carol", "lastname", "Clark", "phone_number", "1003");
        // Dora Diaz is the contact the first test waits for before it asserts anything about the
        // list.
        server.addContact("alice", "firstname", "Dora", "lastname", "Diaz", "phone_number", "1004");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endProcess() {
        // Each test ends with CallsTest's teardown, so a sign-in or call from one test does not
        // carry into the next.
        new CallsTest().endProcess();
    }

    /** Signs in and opens the Contacts tab; returns the screen shown once {@code text} is on it. */
    static Fragment openContacts(Activity main, String text) {
        // The Contacts tab sits at index 1 of the main screen's TabLayout.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Clicks the tab's own view so that the tab's normal click handling runs the switch.
        tabs.getTabAt(1).view.performClick();
        // The supplier yields null until the container holds a fragment whose view shows the text,
        // and the fragment it yields is returned.
        return ManualSignInTest.await(() -> {
            Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            View view = shown == null ? null : shown.getView();
            return view != null && shows(view, text) ? shown : null;
        });
    }

    /**
     * Matches only visible texts that end with ": " plus the text, so an entry "x: Bob Baker"
     * matches "Bob Baker", but a bare "Bob Baker" entry does not.
     */
    static boolean shows(View view, String text) {
        List<String> texts = StartTest.visibleTexts(view);
        return texts.stream().anyMatch(t -> t.endsWith(": " + text));
    }

    /** The list shows several contacts at once; a tap opens one's details, and Back shows the list again. */
    @Test
    public void contactsTabListsTheServersContacts() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        // Runs the work that sign-in posted to the main looper before the tab is touched.
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for Dora Diaz makes sure the list has loaded the server's contacts before the
        // company is checked.
        Fragment list = openContacts(main, "Dora Diaz");
        System.out.println("Contacts: " + StartTest.visibleTexts(list.getView()));
        // "Aspen" is Bob's company, so the list rows show more than the names.
        assertTrue(shows(list.getView(), "Aspen"));
        openDetails(main, list, "Dora Diaz");
        ((FragmentActivity) main).getOnBackPressedDispatcher().onBackPressed();
        // Passes only when this same list fragment is resumed again and shows Bob Baker, which
        // proves Back returned to the list rather than building a new one.
        ManualSignInTest.await(() -> list.isResumed() && shows(list.getView(), "Bob Baker") ? true : null);
    }

    /** The view showing {@code text} in {@code view}, or null. */
    static View find(View view, String text) {
        // Uses contentEquals because getText returns a CharSequence. Any TextView subclass,
        // including EditText and Button, can match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            // Searches depth first in child order and returns the first match; a subtree with no
            // match yields null.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the contact row showing {@code name} and returns the detail screen it opens. */
    static Fragment openDetails(Activity main, Fragment list, String name) {
        // Touches the matching text view itself, so the row's tap goes through the same touch path
        // a user's finger would.
        StartTest.touch(find(list.getView(), name));
        return ManualSignInTest.await(() -> {
            Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // The detail screen counts as open once the container holds a fragment other than the
            // list and that fragment has a view.
            return shown != list && shown.getView() != null ? shown : null;
        });
    }

    @Test
    public void contactDetailsShowTheFieldsAndMailTheContact() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = openDetails(main, openContacts(main, "Bob Baker"), "Bob Baker");
        // Lets the detail fragment post its list rows before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Details: " + StartTest.visibleTexts(details.getView()));
        assertTrue(shows(details.getView(), "Bob Baker"));
        assertTrue(shows(details.getView(), "Aspen"));
        // In the row labelled with the e-mail string, the action button has the id video_dial.
        StartTest.touch(row(details, main.getString(R.string.contact_view_email)).findViewById(R.id.video_dial));
        // Under Robolectric, startActivity only records the intent, so the mail intent is read
        // back here instead of being launched.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:bob@example.com", String.valueOf(mail.getData()));
    }

    /** The detail screen's rows, as its list shows them on screen. */
    static List<View> rows(Fragment details) {
        ListView fields = details.getView().findViewById(R.id.frSIPContactDetails);
        // Idles the main looper first so the ListView has laid out its adapter's rows as children.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        // Only the rows currently attached as children are collected, so a row scrolled off screen
        // is not in the result.
        for (int i = 0; i < fields.getChildCount(); i++) rows.add(fields.getChildAt(i));
        return rows;
    }

    /** The detail screen's row labelled {@code label}. */
    static View row(Fragment details, String label) {
        // The get() throws NoSuchElementException if no on-screen row holds a view with exactly
        // that label.
        return rows(details).stream().filter(row -> find(row, label) != null).findFirst().get();
    }

    /** A contact's details call its number (through the SIP engine) and open the chat with it. */
    @Test
    public void contactDetailsCallTheContactAndOpenTheChat() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        // Runs the AspenConnectService that sign-in started, through CallsTest's helper, before
        // the contact is dialed.
        CallsTest.runStartedServices(AspenConnectService.class);
        Fragment details = openDetails(main, openContacts(main, "Bob Baker"), "Bob Baker");
        shadowOf(Looper.getMainLooper()).idle();
        StartTest.touch(row(details, main.getString(R.string.contact_view_phone_number)).findViewById(R.id.dial));
        // Runs the CallService started by the dial tap, so the SIP core places the call.
        CallsTest.runStartedServices(CallService.class);
        // The number 1002 is Bob's phone_number, addressed at the local host 127.0.0.1.
        assertEquals("sip:1002@127.0.0.1", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().asStringUriOnly());
        List<View> rows = rows(details);
        // The chat button (bSendMessage) is found in the last row shown on the detail screen.
        StartTest.touch(rows.get(rows.size() - 1).findViewById(R.id.bSendMessage));
        Intent chat = ManualSignInTest.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            // Skips any other started intents until one targets MessageListActivity.
            return next != null && MessageListActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        // The extra other_id carries Bob's im_user, "bob".
        assertEquals("bob", chat.getStringExtra("other_id"));
    }

    /** Pulling the list down brings the server's changes into the local stores (the list's, the details'). */
    @Test
    public void aRefreshBringsTheServersChangesIntoTheLocalStores() {
        // Both contacts are added before sign-in, so the first load of the list already has them;
        // the returned ids are kept so they can be changed later.
        String aaron = server.addContact("alice", "firstname", "Aaron", "lastname", "Abel", "company", "Oak");
        String abby = server.addContact("alice", "firstname", "Abby", "lastname", "Adams", "company", "Ash");
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for Aaron Abel confirms the first load finished before the server changes
        // anything.
        Fragment list = openContacts(main, "Aaron Abel");
        // Called with no fields; after the refresh, Aaron Abel no longer appears in the list.
        server.changeContact("alice", aaron);
        server.changeContact("alice", abby, "company", "Elm");
        // The swipe layout's id comes from the contacts module's R, not from the app's R.
        View swipe = list.getView().findViewById(com.welsanor.contacts.R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Passes only when both changes have reached the list: Abby's new company is shown and
        // Aaron is gone.
        ManualSignInTest.await(() -> shows(list.getView(), "Elm") && !shows(list.getView(), "Aaron Abel") ? true : null);
        Fragment details = openDetails(main, list, "Abby Adams");
        shadowOf(Looper.getMainLooper()).idle();
        // The details also show Elm, so the refresh updated the store behind the detail screen as
        // well, not only the list.
        assertTrue(shows(details.getView(), "Elm"));
        // Applies to Abby the same no-field change that removed Aaron from the refreshed list,
        // once her details have been checked.
        server.changeContact("alice", abby);
    }

    /**
     * The editor is a labelled form: an empty name is refused under the first name's field; the numbers' expander shows
     * the mobile number's field, where what is no number is refused, and Save puts what was typed on the server.
     */
    @Test
    public void editingAContactSavesItOnTheServerAndAnEmptyNameIsRefused() {
        // Signs in as carol, whose list holds Carol Clark.
        Activity main = ManualSignInTest.signIn(server, "carol", "carol789");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = openDetails(main, openContacts(main, "Carol Clark"), "Carol Clark");
        StartTest.touch(details.getView().findViewById(R.id.editContact));
        // The editor counts as shown once the container holds a fragment that is neither null nor
        // the details, and its first-name field reads "Carol".
        Fragment editor = ManualSignInTest.await(() -> {
            Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            View view = shown == details || shown == null ? null : shown.getView();
            return view != null && "Carol".equals(((EditText) view.findViewById(com.welsanor.contacts.R.id.editTextFirstName)).getText().toString()) ? shown : null;
        });
        View form = editor.getView();
        EditText first = form.findViewById(com.welsanor.contacts.R.id.editTextFirstName);
        EditText last = form.findViewById(com.welsanor.contacts.R.id.editTextLastName);
        // The Save action is found by its text inside the editor's toolbar.
        View save = NumberStatusTest.findText(form.findViewById(com.welsanor.contacts.R.id.toolbar), "Save");

        first.setText("");
        last.setText("");
        StartTest.touch(save);
        TextInputLayout firstName = form.findViewById(com.welsanor.contacts.R.id.inputLayoutFirstName);
        // The hint and the error are joined into one string, so a single assertion checks both the
        // field's label and the refusal message.
        assertEquals("First name: Please enter a name", firstName.getHint() + ": " + firstName.getError());
        assertTrue(firstName.isShown());
        // The refused save left the server's first name unchanged.
        assertEquals("Carol", server.contact("carol", carol).get("firstname"));

        // Focuses the first-name field before typing, as a user would.
        StartTest.touch(first);
        first.setText("Caroline");
        last.setText("Clark");
        TextInputLayout mobile = form.findViewById(com.welsanor.contacts.R.id.inputLayoutMobileNumber);
        // The mobile field stays hidden until the numbers' expander is tapped.
        assertFalse(mobile.isShown());
        StartTest.touch(form.findViewById(com.welsanor.contacts.R.id.layoutMorePhone));
        // Advances the main looper 500 ms, so delayed work started by the expander runs before the
        // field is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("Mobile", String.valueOf(mobile.getHint()));
        StartTest.touch(mobile.getEditText());
        // The value "12ab" contains letters, so Save refuses it under the mobile field.
        mobile.getEditText().setText("12ab");
        StartTest.touch(save);
        assertEquals("Invalid number", String.valueOf(mobile.getError()));
        mobile.getEditText().setText("5550123");
        StartTest.touch(save);
        // The supplier yields null until the server's stored mobile_number equals 5550123.
        assertNotNull(ManualSignInTest.await(() -> "5550123".equals(server.contact("carol", carol).get("mobile_number")) ? carol : null));
        // The same save also stored the changed first name.
        assertEquals("Caroline", server.contact("carol", carol).get("firstname"));
    }

    /**
     * The type spinner's "Phone contacts" asks for the contacts permission, then lists the phone's contacts (Android's
     * contacts provider) instead of the app's, none with an app contact's number; "Welsanor contacts" brings these back.
     */
    @Test
    public void theTypeSpinnerListsThePhonesContacts() {
        // Registers PhoneContacts under the contacts authority, so the app's queries of the
        // phone's contacts reach it.
        org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = openContacts(main, "Bob Baker");
        Spinner types = list.getView().findViewById(R.id.spinContactTypes);
        // Index 1 of the spinner is "Phone contacts", and choosing it makes the app request the
        // contacts permission.
        types.setSelection(1);
        // Waits until the activity has recorded a permission request.
        ShadowActivity.PermissionsRequest asked = ManualSignInTest.await(() -> shadowOf(main).getLastRequestedPermission());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Passes only when Dana Dean from the provider is shown and the app's Bob Baker is not.
        ManualSignInTest.await(() -> shows(list.getView(), "Dana Dean") && !shows(list.getView(), "Bob Baker") ? true : null);
        // Dana has no number in this provider, so no row may show a "Phone No." text.
        assertTrue(StartTest.visibleTexts(list.getView()).stream().noneMatch(t -> t.contains("Phone No.")));
        // Index 0 switches the spinner back to the app's own contacts.
        types.setSelection(0);
        ManualSignInTest.await(() -> shows(list.getView(), "Bob Baker") ? true : null);
    }

    /** The phone's contacts provider (the device's part), holding Dana Dean. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection gives a cursor with no columns.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[0] : projection);
            // Dana's one row is keyed by contact-data column names. Map.get yields null for any
            // column that is not in the map, and that null fills the cell.
            Map<String, String> dana = Map.of(Data.CONTACT_ID, "7", Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE,
                    Data.DISPLAY_NAME, "Dana Dean", StructuredName.GIVEN_NAME, "Dana", StructuredName.FAMILY_NAME, "Dean",
                    StructuredName.SORT_KEY_PRIMARY, "Dana Dean", Data.LOOKUP_KEY, "L7");
            // Only a query of Data.CONTENT_URI gets Dana's row; any other URI gets an empty cursor
            // with the requested columns.
            if (uri.equals(Data.CONTENT_URI)) cursor.addRow(Arrays.stream(projection).map(dana::get).toArray());
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert returns null, and delete and update below return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The system finds the app's contact sync adapter through the manifest, binds it and runs a sync for the
     * app's account: each of the phone's numbers gets a raw contact of the app's account with a "call" row.
     */
    @Test
    public void theContactSyncAdapterMirrorsThePhonesNumbers() throws Exception {
        // The provider is kept so the test can query the rows that the sync writes.
        ContentProvider phone = org.robolectric.Robolectric.setupContentProvider(SyncedContacts.class, ContactsContract.AUTHORITY);
        // "android.content.SyncAdapter" is the action a sync adapter service declares in the
        // manifest, limited here to the app's own package.
        Intent sync = new Intent("android.content.SyncAdapter").setPackage(main().getPackageName());
        List<android.content.pm.ResolveInfo> found = main().getPackageManager().queryIntentServices(sync, android.content.pm.PackageManager.GET_META_DATA);
        // Resolving the action must find the app's SyncService, which proves the manifest declares
        // it.
        assertEquals(com.welsanor.frsipmobile.aspenconnect.syncadapter.SyncService.class.getName(), found.get(0).serviceInfo.name);
        // Creates the service and takes the binder from onBind, the object the system would
        // receive.
        IBinder adapter = org.robolectric.Robolectric.buildService(com.welsanor.frsipmobile.aspenconnect.syncadapter.SyncService.class)
                .create().get().onBind(sync);
        // Makes the binder calls that follow appear to come from the system's uid, as a sync
        // started by the system would.
        ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        // A one-element array lets the anonymous ISyncContext store the result it is handed.
        SyncResult[] done = new SyncResult[1];
        ISyncAdapter.Stub.asInterface(adapter).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done[0] = result;
            }
        }, ContactsContract.AUTHORITY, new Account("alice", main().getString(com.welsanor.frsipMobile.aspenconnect.R.string.app_package)), new Bundle());
        // Waits until onFinished has delivered a result.
        SyncResult result = ManualSignInTest.await(() -> done[0]);
        // On failure, the assertion message shows the SyncResult's counters.
        assertTrue(result.toString(), !result.hasError());
        // Selects the data3 column of rows that have the app's call mimetype and belong to raw
        // contacts whose account type is the app's package.
        try (Cursor call = phone.query(Data.CONTENT_URI, new String[]{"data3"}, "mimetype = ? and raw_contact_id in "
                + "(select _id from raw_contacts where account_type = ?)", new String[]{
                "vnd.android.cursor.item/vnd.com.welsanor.frsipmobile.aspenconnect.call", "com.welsanor.frsipmobile.aspenconnect"}, null)) {
            assertTrue(call.moveToFirst());
            // The call row's data3 is built from Dana's number 5550107, giving "Call 5550107".
            assertEquals("Call 5550107", call.getString(0));
        }
    }

    /** The phone's contacts provider (the device's part) over SQLite, holding Dana Dean with the number 5550107. */
    public static class SyncedContacts extends ContentProvider {
        /**
         * An in-memory SQLite database, created in onCreate and used by every query and write
         * below.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLiteDatabase.create open an in-memory database, so each provider
            // instance starts empty.
            db = SQLiteDatabase.create(null);
            for (String sql : new String[]{"create table contacts(_id integer primary key, display_name)",
                    "create table raw_contacts(_id integer primary key, account_name, account_type, aggregation_mode)",
                    "create table data(_id integer primary key, raw_contact_id integer, contact_id integer, mimetype, data1, data2, data3)",
                    "create table aggregation_exceptions(type, raw_contact_id1, raw_contact_id2)",
                    "insert into contacts values(7, 'Dana Dean')",
                    "insert into data values(70, 70, 7, 'vnd.android.cursor.item/phone_v2', '5550107', null, null)"}) {
                db.execSQL(sql);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI's last path segment names the table, so Data.CONTENT_URI reads "data" and
            // RawContacts.CONTENT_URI reads "raw_contacts".
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the URI; SQLiteDatabase.insert returns -1 on failure, and
            // that -1 is appended as well.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getLastPathSegment(), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getLastPathSegment(), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static android.content.Context main() {
        // The Robolectric application serves as the Context for the package manager, strings and
        // the package name.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
