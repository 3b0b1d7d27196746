/*
 * Sync adapter that rebuilds its raw contacts from scratch on each sync. onPerformSync first
 * deletes every raw contact with the account's type. loadContactsWithPhones then reads each
 * contact the provider returns, with its normalized phone numbers, display name and a
 * number-to-raw-contact-id map. addRawContact inserts one raw contact per number with name, phone
 * and call rows, and asks the provider to keep it merged with the raw contact that already holds
 * that number. Subclasses supply only the call row's MIME type and label, and the two sync-adapter
 * URIs are the only state kept.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public abstract class ContactSyncAdapter extends AbstractThreadedSyncAdapter {
    public final Context context;
    public final Uri rawContactsUri;
    public final Uri dataUri;

    public ContactSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;

        // caller_is_syncadapter=true marks writes as coming from a sync adapter, so the provider
        // does not flag them dirty and deletes through rawContactsUri remove rows outright instead
        // of marking them deleted.
        Uri build = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true").build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        this.rawContactsUri = build;

        Uri build2 = Data.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
        Intrinsics.checkNotNullExpressionValue(build2, "build(...)");
        this.dataUri = build2;
    }

    /**
     * MIME type of the custom call data row written by addRawContact.
     */
    public abstract String getCallMimeType();

    /**
     * Stored in DATA2 of that call row.
     */
    public abstract String getCallDataLabel();

    public final void deleteRawContacts(Account account) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // Selection matches account type only, not account name, so raw contacts of every
            // account with this type are removed.
            operations.add(ContentProviderOperation.newDelete(rawContactsUri)
                    .withSelection(RawContacts.ACCOUNT_TYPE + " = ?", new String[]{account != null ? account.type : null})
                    .build()
            );
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Throwable thrown) {
            // Checked exceptions from applyBatch escape unwrapped and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Issues one query for contact ids, then for each contact one query for phone rows, one for
     * the display name and one per distinct number. A contact without phone numbers still yields
     * an entry with an empty set.
     */
    public final ArrayList<ContactEntry> loadContactsWithPhones() {
        ArrayList<ContactEntry> contacts = new ArrayList();

        String[] projection = {"_id"};

        Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                projection, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                Cursor cursor2 = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data1", "raw_contact_id"}, "contact_id = ? AND mimetype = ?", new String[]{contactId, "vnd.android.cursor.item/phone_v2"}, null);
                // An empty cursor is closed and dropped, because the do-while below reads a row
                // before it calls moveToNext.
                if (cursor2 != null && !cursor2.moveToFirst()) {
                    cursor2.close();
                    cursor2 = null;
                }
                // The set removes numbers that are duplicates after normalization. The map keeps
                // number to raw_contact_id, and the last phone row wins for a repeated number.
                HashSet numbers = new HashSet();
                HashMap hashMap = new HashMap();
                if (cursor2 != null) {
                    do {
                        String rawNumber = cursor2.getString(cursor2.getColumnIndexOrThrow("data1"));
                        Intrinsics.checkNotNull(rawNumber);
                        CharSequence charSequence = (CharSequence) rawNumber;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < charSequence.length(); i++) {
                            char charAt = charSequence.charAt(i);
                            // Normalization drops only whitespace and hyphens, e.g. "+1 555-0100"
                            // becomes "+15550100"; parentheses and dots remain.
                            boolean keep = !CharsKt.isWhitespace(charAt) && charAt != '-';
                            if (keep) {
                                sb.append(charAt);
                            }
                        }
                        String number = sb.toString();
                        Intrinsics.checkNotNullExpressionValue(number, "filterTo(StringBuilder(), predicate).toString()");
                        numbers.add(number);
                        hashMap.put(number, cursor2.getString(cursor2.getColumnIndexOrThrow("raw_contact_id")));
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }
                Cursor cursor3 = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"display_name"}, "_id = ?", new String[]{contactId}, null);
                if (cursor3 != null && !cursor3.moveToFirst()) {
                    cursor3.close();
                    cursor3 = null;
                }
                // Stays empty when the name query returns no row or the name read fails.
                String displayName = "";
                if (cursor3 != null) {
                    do {
                        try {
                            String name = cursor3.getString(cursor3.getColumnIndexOrThrow("display_name"));
                            Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                            displayName = name;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor3.moveToNext());
                    cursor3.close();
                }
                Iterator it = numbers.iterator();
                while (it.hasNext()) {
                    String phoneNumber = (String) it.next();
                    // Looks up any data row whose data1 equals the normalized number exactly,
                    // across all contacts and MIME types. A number stored with spaces or hyphens
                    // will not match.
                    Cursor cursor4 = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"raw_contact_id"}, "data1 = ?", new String[]{phoneNumber}, null);
                    if (cursor4 != null && !cursor4.moveToFirst()) {
                        cursor4.close();
                        cursor4 = null;
                    }
                    if (cursor4 != null) {
                        // Only the first matching row is used, and its raw_contact_id replaces the
                        // one recorded from this contact's own phone row.
                        String rawContactId = cursor4.getString(cursor4.getColumnIndexOrThrow("raw_contact_id"));
                        Intrinsics.checkNotNull(phoneNumber);
                        Intrinsics.checkNotNull(rawContactId);
                        hashMap.put(phoneNumber, rawContactId);
                        cursor4.close();
                    }
                }
                Intrinsics.checkNotNull(contactId);
                // The entry carries the id, display name, distinct numbers and
                // number-to-raw-contact-id map that onPerformSync uses.
                contacts.add(new ContactEntry(contactId, displayName, numbers, hashMap));
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return contacts;
    }

    /**
     * A TYPE_KEEP_TOGETHER aggregation exception makes the provider join both raw contacts into
     * one aggregate contact. It uses the passed context, not the field.
     */
    public final void linkRawContacts(Context context, String newRawContactId, String existingRawContactId)
            throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newUpdate(AggregationExceptions.CONTENT_URI)
                .withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER)
                .withValue(AggregationExceptions.RAW_CONTACT_ID1, newRawContactId)
                .withValue(AggregationExceptions.RAW_CONTACT_ID2, existingRawContactId)
                .build());

        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
    }

    /**
     * Inserts the raw contact and its three data rows in one applyBatch call, then links it to the
     * existing raw contact for this number.
     */
    public final void addRawContact(
            Account account, String number, String contactName, HashMap<String, String> rawContactIdMap) {
        try {
            Logger.debug("rawContactIdMap size: " + rawContactIdMap.size());
            Logger.debug("registerNumber -> contactName: " + contactName);

            // Operations 1 to 3 use withValueBackReference to index 0, so each takes the id of the
            // raw contact inserted earlier in the same batch.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // Create our RawContact
            operations.add(ContentProviderOperation.newInsert(rawContactsUri)
                    .withValue(RawContacts.ACCOUNT_NAME, account != null ? account.name : null)
                    .withValue(RawContacts.ACCOUNT_TYPE, account != null ? account.type : null)
                    .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT)
                    .build());

            // Create a Data record of common type 'StructuredName' for our RawContact
            operations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName)
                    .build());

            // Create a Data record of common type 'Phone' for our RawContact
            operations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .build());

            // Create a Data record of our custom call type for our RawContact
            operations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, getCallMimeType())
                    .withValue(Data.DATA1, number)
                    .withValue(Data.DATA2, getCallDataLabel())
                    .withValue(Data.DATA3, "Call " + number)
                    .build());

            ContentProviderResult[] results = getContext().getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, operations);

            Intrinsics.checkNotNullExpressionValue(results, "applyBatch(...)");
            // results[0] belongs to the raw contact insert. parseId takes the trailing id segment
            // of its URI, e.g. .../raw_contacts/42 gives "42".
            Uri uri = results[0].uri;
            Intrinsics.checkNotNull(uri);
            String newRawContactId = String.valueOf(ContentUris.parseId(uri));
            Logger.debug("New RawContactId -> " + newRawContactId);

            // Null when the number had no raw contact id in the loaded map.
            String existingRawContactId = rawContactIdMap.get(number);
            Logger.debug("RawContactId for number to be registered -> " + existingRawContactId);

            // Linking happens only when an existing raw contact was found for this number.
            if (newRawContactId != null && existingRawContactId != null) {
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                linkRawContacts(context, newRawContactId, existingRawContactId);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Deleting before loading means each sync starts without the raw contacts the previous one
     * inserted, so repeated syncs do not pile up duplicates.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority,
                              ContentProviderClient contentProviderClient, SyncResult syncResult) {
        Logger.info("onPerformSync: Start");

        deleteRawContacts(account);

        ArrayList<ContactEntry> loadedContacts = loadContactsWithPhones();

        // One raw contact per number: a contact with three numbers gets three, and a contact with
        // none gets nothing.
        for (ContactEntry contactEntry : loadedContacts) {
            for (String number : contactEntry.getNumbers()) {
                Intrinsics.checkNotNull(number);

                String contactName = contactEntry.getName();
                HashMap<String, String> rawContactIdMap = contactEntry.getRawContactIds();

                addRawContact(account, number, contactName, rawContactIdMap);
            }
        }
        Logger.info("onPerformSync: End");
    }

    // Rethrows checked exceptions from applyBatch without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
