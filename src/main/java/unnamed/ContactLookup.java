/*
 * Resolves a display name and a contact photo URI for one phone number by querying the Android
 * contacts provider. The getters create an inner LookupHelper whose methods write the outer
 * fields: displayName comes from loadContactName or loadContactByNumber, and contactUri comes from
 * a photo check. Each lookup first queries Data rows whose DATA1 equals the number, or a SIP
 * address row equal to number@sipDomain. It then falls back to PhoneLookup rows, compared by
 * stripped reversed number. lookupWithFallback also tries a local "contacts" SQLite database
 * between those two steps.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public final class ContactLookup {
    public String phoneNumber;
    public String sipDomain;
    /**
     * Holds the photo directory URI of the matched contact when its photo blob is non-null, and
     * null when a checked match has no photo. It is left unchanged when no photo check runs.
     */
    public Uri contactUri;
    /**
     * Only a lookup sets this, and nothing resets it, so a later lookup on the same instance that
     * finds no name row keeps the earlier value.
     */
    public String displayName;
    public ContentResolver contentResolver;
    public Context context;

    /**
     * Non-static so its methods can read phoneNumber, sipDomain and contentResolver and write
     * displayName and contactUri of the enclosing instance.
     */
    public class LookupHelper {
        //========================
        //Looks up the contact by phone number or SIP address
        //========================
        public final boolean lookupByPhoneNumber() {
            //construct sip uri
            String sipUri = phoneNumber + "@" + sipDomain;

            ///searches in the data table
            Uri data = ContactsContract.Data.CONTENT_URI;

            //search for these columns in the data table
            String[] contactIdns = {ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME};

            //select criteria
            String select = "(" + ContactsContract.Data.DATA1
                    + " = ? )OR ("
                    + ContactsContract.Data.DATA1 + " = ? AND "
                    + ContactsContract.Data.MIMETYPE
                    + " = '" + ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE + "')";

            //params for the select criteria. Phonenumber is for data column and sipuri is for sip column
            String[] selectionArgs = new String[]{phoneNumber, sipUri};

            // The first placeholder takes the bare number and matches DATA1 on any MIME type; the
            // second takes number@sipDomain and matches only SIP address rows.
            Cursor phoneCursor = contentResolver.query(data, contactIdns, select, selectionArgs, null);

            // Besides setting contactUri, this moves phoneCursor onto its first row and returns
            // true whenever such a row exists, photo or not. The CONTACT_ID read below relies on
            // that cursor position.
            boolean isFound = loadPhotoFromCursor(contentResolver, phoneCursor, ContactsContract.Data.CONTACT_ID);

            //if a contact was found
            if(isFound) {
                if(phoneCursor != null) {
                    if(phoneCursor.getCount() > 0) {
                        long contactId = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        loadContactName(contactId);
                    }
                    phoneCursor.close();
                }

                return true;
            }
            //if no contact was found
            else {
                //strip the phone number
                String strippedReversedNumber = PhoneNumberUtils.getStrippedReversed(phoneNumber);

                //number empty. no point continuing
                if(TextUtils.isEmpty(strippedReversedNumber)) {
                    return false;
                }
                //we have data. Find contact matching data
                else {
                    // Each returned row is checked again below by its stripped reversed number, so
                    // only an exact match after stripping counts.
                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber));

                    //search for these columns in the data table
                    String[] contactInfo = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
                            ContactsContract.PhoneLookup.DISPLAY_NAME};

                    // The Data cursor is closed here because the variable is reassigned to the
                    // PhoneLookup cursor.
                    if(phoneCursor != null) {
                        phoneCursor.close();
                    }

                    phoneCursor = contentResolver.query(uri, contactInfo, null, null, null);

                    if(phoneCursor != null) {
                        while(phoneCursor.moveToNext()) {
                            long id = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                            String lookupNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));
                            lookupNumber = PhoneNumberUtils.getStrippedReversed(lookupNumber);
                            // For example, a stored "(555) 123-4567" and an input "5551234567"
                            // both reduce to "7654321555" and match. The first matching row wins.
                            if(strippedReversedNumber.equals(lookupNumber)) {
                                loadContactName(id);

                                // The photo URI is stored only when its PHOTO blob is non-null;
                                // otherwise contactUri is cleared.
                                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                                Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                                String[] projection = new String[] {ContactsContract.Contacts.Photo.PHOTO};

                                Cursor cursor = contentResolver.query(photoUri, projection, null, null, null);
                                if (hasPhotoBlobAndClose(cursor)) {
                                    ContactLookup.this.contactUri = photoUri;
                                } else {
                                    ContactLookup.this.contactUri = null;
                                }

                                phoneCursor.close();

                                return true;
                            }
                        }
                        // Reached when no row matched after stripping, so the lookup fails.
                        phoneCursor.close();
                        return false;
                    } else {
                        return false;
                    }
                }
            }
        }

        //========================
        //Same lookup as lookupByPhoneNumber, falling back to the local contacts database
        //========================
        public final boolean lookupWithFallback() {
            //construct sip uri
            String sipUri = phoneNumber + "@" + sipDomain;

            //searches in the data table
            Uri data = ContactsContract.Data.CONTENT_URI;

            //search for these columns in the data table
            String[] contactIdns = { ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME };

            //select criteria
            String select = "(" + ContactsContract.Data.DATA1
                    + " = ? )OR ("
                    + ContactsContract.Data.DATA1 + " = ? AND "
                    + ContactsContract.Data.MIMETYPE
                    + " = '" + ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE + "')";

            //params for the select criteria. Phonenumber is for data column and sipuri is for sip column
            String[] selectionArgs = new String[]{phoneNumber, sipUri};

            Cursor phoneCursor = contentResolver.query(data, contactIdns, select, selectionArgs, null);

            boolean isFound = loadPhotoFromCursor(contentResolver, phoneCursor, ContactsContract.Data.CONTACT_ID);

            // The local database is tried only when the Data query found no row. A hit there sets
            // displayName but not contactUri. Since phoneCursor is then null or empty, the branch
            // below only closes it and keeps that name.
            if(!isFound) {
                isFound = loadContactByNumber(phoneNumber);
            }

            //if a contact was found
            if(isFound) {
                if(phoneCursor != null) {
                    if(phoneCursor.getCount() > 0) {
                        long contactId = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        loadContactName(contactId);
                    }
                    phoneCursor.close();
                }

                return true;
            }
            //if no contact was found
            else {
                //strip the phone number
                String strippedReversedNumber = PhoneNumberUtils.getStrippedReversed(phoneNumber);

                //number empty. no point continuing
                if(TextUtils.isEmpty(strippedReversedNumber)) {
                    return false;
                }
                //we have data. Find contact matching data
                else {
                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber));

                    //search for these columns in the data table
                    String[] contactInfo = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
                            ContactsContract.PhoneLookup.DISPLAY_NAME};

                    if(phoneCursor != null) {
                        phoneCursor.close();
                    }

                    phoneCursor = contentResolver.query(uri, contactInfo, null, null, null);

                    if(phoneCursor != null) {
                        while(phoneCursor.moveToNext()) {
                            long id = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                            String lookupNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));
                            lookupNumber = PhoneNumberUtils.getStrippedReversed(lookupNumber);
                            // Same exact comparison as in lookupByPhoneNumber; the first matching
                            // row wins.
                            if(strippedReversedNumber.equals(lookupNumber)) {
                                loadContactName(id);

                                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                                Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                                String[] projection = new String[] {ContactsContract.Contacts.Photo.PHOTO};

                                Cursor cursor = contentResolver.query(photoUri, projection, null, null, null);
                                if (hasPhotoBlobAndClose(cursor)) {
                                    ContactLookup.this.contactUri = photoUri;
                                } else {
                                    ContactLookup.this.contactUri = null;
                                }

                                phoneCursor.close();

                                return true;
                            }
                        }
                        phoneCursor.close();
                        return false;
                    } else {
                        return false;
                    }
                }
            }
        }

        /**
         * Returns true as soon as the cursor has a next row, with or without a photo, and false
         * for a null or exhausted cursor. The cursor is left open at that row for the caller to
         * read and close.
         */
        public final boolean loadPhotoFromCursor(ContentResolver contentResolver, Cursor phoneCursor, String contactIdColumn) {
            if(phoneCursor == null) {
                return false;
            }


            if(phoneCursor.moveToNext()) {
                long contactId = phoneCursor.getLong(phoneCursor.getColumnIndex(contactIdColumn));
                Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                Uri photoUri = Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                if(photoUri == null) {
                    return false;
                }
                else {
                    Cursor cursor = contentResolver.query(photoUri,
                            new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);

                    // A failed photo check sets contactUri to null rather than leaving an older
                    // value.
                    if (hasPhotoBlobAndClose(cursor)) {
                        contactUri = photoUri;
                    } else {
                        contactUri = null;
                    }

                    return true;
                }
            }

            return false;
        }

        /**
         * Reads the contact's StructuredName row and first sets displayName to DISPLAY_NAME. When
         * both the given and family names are non-empty, it rebuilds the name with each first
         * letter upper-cased. For example, "ann" and "lee" give "Ann Lee", or "Lee Ann" when
         * AppUtils.getContactsOrderBy returns non-zero.
         */
        public final void loadContactName(long contactId) {
            Cursor commonContactCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID,
                            ContactsContract.Data.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
                    },
                    ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                    new String[]{contactId + "", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}
                    , null);

            //if correct data found
            if(commonContactCursor != null && commonContactCursor.moveToFirst()) {

                int firstNameColumn = commonContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                int lastNameColumn = commonContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);

                String firstName = commonContactCursor.getString(firstNameColumn);
                String lastName = commonContactCursor.getString(lastNameColumn);

                int displayNameColumn = commonContactCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                displayName = commonContactCursor.getString(displayNameColumn);

                if (firstName != null && !firstName.isEmpty()
                        && lastName != null && !lastName.isEmpty()) {

                    // A one-letter name is upper-cased whole, so "a" becomes "A"; in longer names
                    // only the first character changes.
                    firstName = firstName.length() > 1 ? firstName.substring(0, 1).toUpperCase()
                            + firstName.substring(1) : firstName.toUpperCase();
                    lastName = lastName.length() > 1 ? lastName.substring(0, 1).toUpperCase()
                            + lastName.substring(1) : lastName.toUpperCase();

                    boolean lastNameFirst = AppUtils.getContactsOrderBy(context) != 0;

                    displayName = !lastNameFirst ? firstName + " " + lastName : lastName + " "
                            + firstName;
                }
            }

            // Closed whether or not a row was found.
            if(commonContactCursor != null) {
                commonContactCursor.close();
            }
        }
    }

    /**
     * Searches the app's local "contacts" database for a row whose phone, mobile, other, SMS or
     * fax number equals phoneNumber exactly. A null number, no match, or any exception gives
     * false. On a match, displayName is built by ContactsDatabase2 from the first row's three name
     * columns.
     */
    public boolean loadContactByNumber(String phoneNumber) {
        if (phoneNumber == null)
            return false;

        try {
            // onCreate and onUpgrade do nothing, so this only reads an existing table. A newly
            // created database has no contacts table, so the query throws into the catch.
            SQLiteOpenHelper sqLiteOpenHelper = new SQLiteOpenHelper(context, "contacts", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            SQLiteDatabase contactsDb = sqLiteOpenHelper.getWritableDatabase();

            Cursor cursor = contactsDb.rawQuery("select firstName,lastName,otherName from contacts where phoneNumber = ?"
                    + " or mobileNumber = ? or otherNumber = ?"
                    + " or smsNumber = ? or fax= ?",
                    new String[]{phoneNumber, phoneNumber, phoneNumber, phoneNumber, phoneNumber});

            if (cursor != null) {
                // moveToFirst places the cursor on row 0 so the getString calls below read the
                // first match.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    ContactsDatabase2 contactsDatabase = new ContactsDatabase2(context);
                    contactsDatabase.firstName = cursor.getString(0);
                    contactsDatabase.lastName = cursor.getString(1);
                    contactsDatabase.otherName = cursor.getString(2);
                    displayName = contactsDatabase.toString();
                    cursor.close();
                    contactsDb.close();
                    return true;
                } else {
                    cursor.close();
                    contactsDb.close();
                }
            }
        } catch (Exception e) {
            Logger.e(e, e.toString());
        }
        return false;
    }

    /**
     * Reads column 0 of the cursor's next row; a non-null blob, even an empty one, counts as a
     * photo. The cursor is not closed here.
     */
    public static boolean hasPhotoBlob(Cursor cursor) {
        boolean result = false;
        // Does this contact have a photo?
        if(cursor == null) {
            return false;
        }
        if (cursor.moveToNext()) {
            byte[] data = cursor.getBlob(0);
            if (data != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Closes the cursor after the check, including when no row was found.
     */
    public static boolean hasPhotoBlobAndClose(Cursor cursor) {
        boolean result = hasPhotoBlob(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Runs lookupWithFallback and returns displayName, or "" when the lookup fails or leaves the
     * name null or empty.
     */
    public String getNameWithFallback() {
        boolean lookupResult = new LookupHelper().lookupWithFallback();
        if(lookupResult) {
            return TextUtils.isEmpty(displayName) ? "" : displayName;
        }

        return "";
    }

    /**
     * Same as getNameWithFallback, but without the local database step.
     */
    public String getPhoneContactName() {
        boolean lookupResult = new LookupHelper().lookupByPhoneNumber();
        if(lookupResult) {
            return TextUtils.isEmpty(displayName) ? "" : displayName;
        }

        return "";
    }

    /**
     * No lookup runs here; each getter call performs a new lookup.
     */
    public ContactLookup(Context mContext, String mPhoneNumber, String mSipDomain, ContentResolver mContentResolver) {
        phoneNumber = mPhoneNumber;
        sipDomain = mSipDomain;
        contentResolver = mContentResolver;
        context = mContext;
    }

    /**
     * Meaningful only after one of the name getters has run a lookup.
     */
    public Uri getContactUri() {
        return contactUri;
    }
}
