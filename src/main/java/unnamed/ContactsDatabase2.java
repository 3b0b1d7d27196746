/*
 * Opens a version-1 database through SQLiteOpenHelper, with one contacts table made only of text
 * columns, and writes and reads single contacts there. save replaces a contact's rows inside a
 * transaction. getContactById and getContactByImUser read the first matching row into a new
 * instance of this same class, whose public fields then hold that row. An instance made only to
 * reach the database keeps every field empty.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The legacy local phonebook (table {@code contacts} of database {@code contacts}); an instance
 * read from it also holds one contact's fields.
 */
public class ContactsDatabase2 extends SQLiteOpenHelper {
    /** The employee type of students. */
    public static final String defaultUserType = Contact.STUDENT_TYPE;

    /**
     * Kept so that each instance built from a row can reach the same database.
     */
    public final Context context;
    /**
     * Every row field starts as an empty string, and findContact turns missing columns and SQL
     * NULLs into empty strings too. Readers therefore never see null in these fields.
     */
    public String contactId = "";
    public String firstName = "";
    public String lastName = "";
    public String otherName = "";
    public String nameTitle = "";
    public String company = "";
    public String department = "";
    public String jobTitle = "";
    public String phoneNumber = "";
    public String mobileNumber = "";
    public String otherNumber = "";
    public String smsNumber = "";
    public String fax = "";
    public String email = "";
    public String location = "";
    public String recordType = "";
    public String recordOwner = "";
    public String firstNamePronunciation = "";
    public String lastNamePronunciation = "";
    public String imUser = "";
    public String displayName = "";
    public String employeeType = "";
    public String faculty = "";
    public String uchatDepartment = "";
    public String studyProgram = "";
    public String studyYear = "";
    public String studyLevel = "";
    /** Set to "edit" when the contact is opened in the editor. */
    public String lastUserId = "";

    public ContactsDatabase2(Context context) {
        // Database name "contacts", the default cursor factory and schema version 1.
        super(context, "contacts", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, and "if not exists" leaves an
        // existing table untouched. The column names here must match the keys used in save and
        // findContact.
        db.execSQL("create table if not exists contacts(id text, FirstName text,LastName text,OtherName text,nameTitle text,Company text,Department text,JobTitle text,PhoneNumber text,MobileNumber text,OtherNumber text,SMSNumber text,Fax text,Email text,Location text,Buddy text,RingType text,owner text, recordType text, recordOwner text, firstNamePronunciation text, lastNamePronunciation text,imUser text,uchat_fullname text,uchat_employee_type text,uchat_faculty text,uchat_department text,uchat_sty_pgm text,uchat_sty_year text,uchat_sty_level text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Stores {@code contact} under its id, replacing the record the store held for it. */
    public void save(Contact contact) {
        // Each ContentValues key is a column name of the table, so renaming a column means
        // changing it here, in onCreate and in findContact.
        ContentValues values = new ContentValues();
        values.put("id", contact.getId());
        values.put("FirstName", contact.getFirstName());
        values.put("LastName", contact.getLastName());
        values.put("OtherName", contact.getOtherName());
        values.put("nameTitle", contact.getNameTitle());
        values.put("Company", contact.getCompany());
        values.put("Department", contact.getDepartment());
        values.put("JobTitle", contact.getJobTitle());
        values.put("PhoneNumber", contact.getPhoneNumber());
        values.put("MobileNumber", contact.getMobileNumber());
        values.put("OtherNumber", contact.getOtherNumber());
        values.put("SMSNumber", contact.getSmsNumber());
        values.put("Fax", contact.getFax());
        values.put("Email", contact.getEmail());
        values.put("Location", contact.getLocation());
        values.put("recordType", contact.getRecordType());
        values.put("recordOwner", contact.getRecordOwner());
        values.put("firstNamePronunciation", contact.getFirstNamePronunciation());
        values.put("lastNamePronunciation", contact.getLastNamePronunciation());
        values.put("imUser", contact.getImUser());
        values.put("uchat_fullname", contact.getFullName());
        values.put("uchat_employee_type", contact.getEmployeeType());
        values.put("uchat_faculty", contact.getFaculty());
        values.put("uchat_department", contact.getDepartment());
        values.put("uchat_sty_pgm", contact.getStudentProgram());
        values.put("uchat_sty_year", contact.getStudentYear());
        values.put("uchat_sty_level", contact.getStudentLevel());
        SQLiteDatabase db = getWritableDatabase();
        // Delete and insert run in one transaction. Saving the same id twice leaves a single row,
        // because delete removes every row with that id first.
        db.beginTransaction();
        try {
            // A null id makes the bound delete argument throw. That throw, like any exception
            // before setTransactionSuccessful, makes endTransaction roll back and keep the old
            // rows.
            db.delete("contacts", "id = ?", new String[]{contact.getId()});
            db.insert("contacts", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row has that id; otherwise returns a new instance holding the first
     * matching row.
     */
    public ContactsDatabase2 getContactById(String id) {
        return findContact("id", id);
    }

    public ContactsDatabase2 getContactByImUser(String imUser) {
        return findContact("imUser", imUser);
    }

    /**
     * column is pasted into the SQL text, so it must be one of the table's column names; only
     * value is bound as an argument. The limit "1" takes a single row when several share the
     * value, in no set order.
     */
    private ContactsDatabase2 findContact(String column, String value) {
        Cursor cursor = getReadableDatabase().query("contacts", null, column + " = ?", new String[]{value},
                null, null, null, "1");
        try {
            // An empty result gives null, and the finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The row comes back as a new instance of this helper, sharing its context, rather
            // than as a Contact.
            ContactsDatabase2 contact = new ContactsDatabase2(context);
            contact.contactId = text(cursor, "id");
            contact.firstName = text(cursor, "FirstName");
            contact.lastName = text(cursor, "LastName");
            contact.otherName = text(cursor, "OtherName");
            contact.nameTitle = text(cursor, "nameTitle");
            contact.company = text(cursor, "Company");
            contact.department = text(cursor, "Department");
            contact.jobTitle = text(cursor, "JobTitle");
            contact.phoneNumber = text(cursor, "PhoneNumber");
            contact.mobileNumber = text(cursor, "MobileNumber");
            contact.otherNumber = text(cursor, "OtherNumber");
            contact.smsNumber = text(cursor, "SMSNumber");
            contact.fax = text(cursor, "Fax");
            contact.email = text(cursor, "Email");
            contact.location = text(cursor, "Location");
            contact.recordType = text(cursor, "recordType");
            contact.recordOwner = text(cursor, "recordOwner");
            contact.firstNamePronunciation = text(cursor, "firstNamePronunciation");
            contact.lastNamePronunciation = text(cursor, "lastNamePronunciation");
            contact.imUser = text(cursor, "imUser");
            // The uchat_fullname column feeds displayName, which is what getDisplayName returns.
            contact.displayName = text(cursor, "uchat_fullname");
            contact.employeeType = text(cursor, "uchat_employee_type");
            contact.faculty = text(cursor, "uchat_faculty");
            contact.uchatDepartment = text(cursor, "uchat_department");
            contact.studyProgram = text(cursor, "uchat_sty_pgm");
            contact.studyYear = text(cursor, "uchat_sty_year");
            contact.studyLevel = text(cursor, "uchat_sty_level");
            return contact;
        } finally {
            cursor.close();
        }
    }

    /**
     * getColumnIndex gives -1 for a column the table lacks. That case and an SQL NULL both read as
     * "", so a NULL Fax becomes an empty fax field.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }

    /** The contact's name, first name first. */
    @Override
    public String toString() {
        // trim removes the joining space when one part is empty. First "A" and last "" give "A",
        // and two empty names give "".
        return (firstName + " " + lastName).trim();
    }
}
