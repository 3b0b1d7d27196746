/*
 * Opens a SQLite database named "contacts" and searches its contacts table. Companion.getDatabase
 * lazily creates one shared helper. searchContacts fills the query settings through a bit mask and
 * calls queryContacts, which filters rows with LIKE conditions over the chosen columns.
 * Companion.readContact then turns a cursor row, read by position in allColumns order, into a
 * ContactInfo2 carrying the caller's tag.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ContactsDatabaseHelper extends SQLiteOpenHelper {
    public static final Companion Companion = new Companion(null);
    public static ContactsDatabaseHelper instance;
    /**
     * This order fixes the cursor positions readContact reads: id at 0, FirstName at 1, and on to
     * Email at 5.
     */
    public static final String[] allColumns = {"id", "FirstName", "LastName", "PhoneNumber", "MobileNumber", "Email"};
    /**
     * Same as allColumns without id, so default searches never match on id.
     */
    public static final String[] contactColumns = {"FirstName", "LastName", "PhoneNumber", "MobileNumber", "Email"};

    public static final class Companion {
        public Companion(km0 marker) {
            this();
        }

        public Companion() {
        }

        /**
         * Synchronized so concurrent first calls build only one helper; the context from the first
         * call is the one kept, and later contexts do not change the stored helper.
         */
        public final synchronized ContactsDatabaseHelper getDatabase(Context context) {
            ContactsDatabaseHelper contactsDatabaseHelper;
            x02.f(context, "context");
            contactsDatabaseHelper = ContactsDatabaseHelper.instance;
            if (contactsDatabaseHelper == null) {
                contactsDatabaseHelper = new ContactsDatabaseHelper(context, null);
                ContactsDatabaseHelper.instance = contactsDatabaseHelper;
            }
            return contactsDatabaseHelper;
        }

        /**
         * Expects a cursor whose first six columns follow allColumns, such as one from
         * searchContacts; the tag goes first into ContactInfo2.
         */
        public final ContactInfo2 readContact(Cursor cursor, String tag) {
            x02.f(cursor, "cursor");
            x02.f(tag, "tag");
            String id = cursor.getString(0);
            x02.e(id, "getString(...)");
            String firstName = cursor.getString(1);
            x02.e(firstName, "getString(...)");
            String lastName = cursor.getString(2);
            x02.e(lastName, "getString(...)");
            String phoneNumber = cursor.getString(3);
            // Falls back to the mobile number when no phone number is stored
            String number = phoneNumber == null ? cursor.getString(4) : phoneNumber;
            x02.c(number);
            String email = cursor.getString(5);
            // A stored null email becomes an empty string, so ContactInfo2 gets a non-null email.
            if (email == null) {
                email = "";
            }
            x02.e(email, "getString(...)");
            return new ContactInfo2(tag, id, firstName, lastName, number, email, null, 64, null);
        }
    }

    // Each set bit of mask makes the matching argument take its default value.
    public static Cursor queryContactsWithDefaults$default(ContactsDatabaseHelper contactsDatabaseHelper, SQLiteDatabase database, boolean distinct, String table, String[] columns, String term, String[] whereColumns, String orderBy, int mask, Object marker) {
        // Bits: 1 database, 2 distinct, 4 table, 8 columns, 0x10 term, 0x20 whereColumns, 0x40
        // orderBy; a clear bit keeps the passed argument.
        if ((mask & 1) != 0) {
            database = contactsDatabaseHelper.getReadableDatabase();
            x02.e(database, "getReadableDatabase(...)");
        }
        return contactsDatabaseHelper.queryContacts(database, (mask & 2) != 0 ? true : distinct, (mask & 4) != 0 ? "contacts" : table, (mask & 8) != 0 ? allColumns : columns, (mask & 0x10) != 0 ? null : term, (mask & 0x20) != 0 ? contactColumns : whereColumns, (mask & 0x40) != 0 ? null : orderBy);
    }

    public ContactsDatabaseHelper(Context context) {
        super(context, "contacts", null, 1);
    }

    public ContactsDatabaseHelper(Context context, km0 marker) {
        this(context);
    }

    public final Cursor searchContacts(String query) {
        // 111 is 0x6F, every bit except 0x10, so only the query is kept: a distinct, unordered
        // search of allColumns in contacts, matched over contactColumns on the readable database.
        return queryContactsWithDefaults$default(this, null, false, null, null, query, null, null, 111, null);
    }

    public final Cursor queryContacts(SQLiteDatabase database, boolean distinct, String table, String[] columns, final String term, String[] whereColumns, String orderBy) {
        final String selection;
        String[] selectionArgs = null;
        // A null or empty term skips filtering and returns every row; a non-empty term requires
        // whereColumns or an IllegalStateException is thrown.
        if (!(term == null || term.length() == 0)) {
            if (whereColumns == null) {
                throw new IllegalStateException(("whereColumns cannot be null when term:" + term + " is provided").toString());
            }
            selection = jc.B(whereColumns, " OR ", null, null, 0, null, ColumnLikeMapper.instance, 30, null);
            // One argument per column, e.g. term "ann" over contactColumns gives five "%ann%"
            // values; % and _ inside the term act as LIKE wildcards because the term is not
            // escaped.
            int length = whereColumns.length;
            String[] args = new String[length];
            for (int index = 0; index < length; index++) {
                args[index] = "%" + term + '%';
            }
            selectionArgs = args;
        } else {
            selection = null;
        }
        Cursor query = database.query(distinct, table, columns, selection, selectionArgs, null, null, orderBy, null);
        x02.e(query, "query(...)");
        return query;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // A null database is ignored; otherwise the table is created only if absent, with many
        // more columns than allColumns reads.
        if (db == null) {
            return;
        }
        db.execSQL("create table if not exists contacts(id text, FirstName text,LastName text,OtherName text,nameTitle text,Company text,Department text,JobTitle text,PhoneNumber text,MobileNumber text,OtherNumber text,SMSNumber text,Fax text,Email text,Location text,Buddy text,RingType text,owner text, recordType text, recordOwner text, firstNamePronunciation text, lastNamePronunciation text,imUser text,uchat_fullname text,uchat_employee_type text,uchat_faculty text,uchat_department text,uchat_sty_pgm text,uchat_sty_year text,uchat_sty_level text);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new ms2("An operation is not implemented: " + "onUpgrade not implemented");
    }
}
