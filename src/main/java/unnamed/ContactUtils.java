/*
 * Reads contacts from the Android contacts provider and turns them into display data.
 * queryContacts builds its selection with buildContactSelection and fetches name and phone rows
 * sorted by sort key. It can also rebuild those rows into a MatrixCursor that keeps only
 * structured-name rows and adds an "indexer" column: the sort key's first kana folded to its row's
 * first hiragana by toRowInitial, which compares characters through toOctalValue and isBetween.
 * createContactInfo, getContactDisplayName and getContactPhoneticName read single contacts from
 * such cursors, formatting names with formatDisplayName and loading photos through the contact URI
 * helpers. Every method is static and holds no state.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ContactUtils {

    /**
     * Inclusive range test; since toOctalValue keeps the order of char codes, this gives the same
     * answer as comparing c, start and end directly.
     */
    public static boolean isBetween(char c, char start, char end) {
        return toOctalValue(c) >= toOctalValue(start) && toOctalValue(c) <= toOctalValue(end);
    }

    /**
     * filter must not be null. A non-empty filter is inserted as is, joined with AND inside the
     * display-name condition, so it must already be a valid SQL expression over the view_data
     * columns.
     */
    public static String buildContactSelection(String filter) {
        String filterSelection = "";
        if (filter.length() > 0) {
            filterSelection = "AND " + filter;
        }
        // Keeps only structured-name and phone rows; the MIME type constants are written as quoted
        // string literals.
        String query = String.format("(%s = '%s' OR %s = '%s')",
                StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE,
                Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        // With an empty filter the subquery reads "(SELECT DISTINCT contact_id FROM view_data data
        // WHERE (1) AND (display_name IS NOT NULL AND (mimetype = ... OR mimetype = ...)) ORDER BY
        // phonebook_bucket, sort_key)".
        String select = "(SELECT DISTINCT contact_id FROM view_data data " +
                "WHERE (1) " +
                "AND (display_name IS NOT NULL " +
                filterSelection +
                " AND " + query + ")" +
                " ORDER BY phonebook_bucket, sort_key" +
                ")";
        // The outer condition matches every data row of a qualifying contact, of any MIME type,
        // not only the name and phone rows the subquery looked at.
        return ContactsContract.Data.CONTACT_ID + " IN " + select;
    }


    /**
     * pos must lie in 0..s.length()-1, otherwise the array write throws
     * ArrayIndexOutOfBoundsException; an empty string always throws.
     */
    public static String replaceCharAt(int pos, char text, String s) {
        char[] a = s.toCharArray();
        a[pos] = text;
        return new String(a);
    }


    // Replaces a leading kana with the first hiragana of its row (e.g. "ぎ" -> "か")
    public static String toRowInitial(String word) {
        // Null and empty input come back unchanged, which also keeps charAt(0) from throwing.
        if (word == null || word.length() == 0)
            return word;

        char wordInitial = word.charAt(0);

        // Characters outside the span from あ to ヴ, such as Latin letters or kanji, leave the word
        // unchanged.
        if (toOctalValue(wordInitial) < toOctalValue('あ') ||
                toOctalValue(wordInitial) > toOctalValue('ヴ'))
            return word;

        // The four strings are parallel: index i gives the first and last character of one row in
        // hiragana and in katakana. Where a row has voiced or semi-voiced forms, the end character
        // is the last of those, so the range test also catches forms such as が and ぱ.
        String hiraganaStarts = "あかさたなはまやらわ";
        String hiraganaEnds = "おごぞどのぽもよろん";
        String katakanaStarts = "アカサタナハマヤラワ";
        String katakanaEnds = "オゴゾドノポモヨロン";

        // Scans the ten rows in order, and the first row whose hiragana or katakana range holds
        // the initial wins. Example: in "ソラ", ソ lies between サ and ゾ at i = 2, so the result is
        // "さラ".
        int i = 0;
        while (i < 10) {
            char hiraganaStart = hiraganaStarts.charAt(i);
            char hiraganaEnd = hiraganaEnds.charAt(i);
            char katakanaStart = katakanaStarts.charAt(i);
            char katakanaEnd = katakanaEnds.charAt(i);
            if (isBetween(wordInitial, hiraganaStart, hiraganaEnd) ||
                    isBetween(wordInitial, katakanaStart, katakanaEnd) ||
                    (i == 0 && isBetween(wordInitial, 'ヴ', 'ヴ'))) {
                wordInitial = hiraganaStart;
                break;
            }
            i++;
        }
        // Only the first character is replaced. A character inside the outer span that fits no
        // row, such as one lying between the two scripts, is written back unchanged.
        return replaceCharAt(0, wordInitial, word);
    }

    /**
     * Builds a ContactInfo3 from one cursor row. The cursor must carry the contact id, name,
     * phonetic and lookup-key columns that queryContacts returns. A null cursor, a position past
     * the end, or any exception (such as a missing column or a non-numeric id) gives null.
     */
    public static ContactInfo3 createContactInfo(Context context, ContentResolver cr, Cursor cursor, int position) {
        if (cursor == null) return null;

        try {
            // position counts from the first row because the relative move starts there; move
            // returns false when the target lies outside the cursor.
            cursor.moveToFirst();
            if (!cursor.move(position))
                return null;

            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            String name = getDisplayName(cursor);
            String nameFormat = formatDisplayName(context, cursor);
            String phoneticName = getPhoneticName(cursor);
            String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

            Uri photoUri = getPhotoUri(id);
            Uri photoUriEcl = getDisplayPhotoUri(id);

            Bitmap photo = null;
            // openContactPhotoInputStream returns null when the contact has no photo.
            InputStream inputStream = openPhotoStream(cr, id);

            // Without a photo stream the shorter constructor is used, so neither photo URI nor the
            // lookup key is passed on.
            if (inputStream == null)
                return new ContactInfo3(id, name, nameFormat, phoneticName);

            // An OutOfMemoryError while decoding leaves photo null but still returns the info with
            // its URIs. The finally block closes the stream either way and ignores close failures.
            try {
                photo = BitmapFactory.decodeStream(inputStream);
            } catch (OutOfMemoryError e) {
                photo = null;
            } finally {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }

            return new ContactInfo3(id, name, nameFormat, phoneticName, photoUriEcl, photoUri, photo, lookupKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds "First Last" or "Last First" from the given and family names with each first letter
     * upper-cased; AppUtils.getContactsOrderBy returning 0 puts the given name first. If either
     * part is null or empty, the provider's display name is returned as is. Example: "ana" and
     * "silva" give "Ana Silva" for order 0 and "Silva Ana" otherwise.
     */
    public static String formatDisplayName(Context context, Cursor cursor) {
        String firstName = getGivenName(cursor);
        String lastName = getFamilyName(cursor);
        String displayName = getDisplayName(cursor);

        if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
            // Only the first character changes case and the rest is kept, so "mcDonald" becomes
            // "McDonald"; a one-character name is upper-cased whole.
            String formattedFirstName = firstName.length() > 1 ? firstName.substring(0, 1).toUpperCase() + firstName.substring(1) : firstName.toUpperCase();
            String formattedLastName = lastName.length() > 1 ? lastName.substring(0, 1).toUpperCase() + lastName.substring(1) : lastName.toUpperCase();

            if (AppUtils.getContactsOrderBy(context) == 0) {
                displayName = formattedFirstName + " " + formattedLastName;
            } else {
                displayName = formattedLastName + " " + formattedFirstName;
            }
        }

        return displayName;
    }

    /**
     * Appends the display_photo path to the contact URI. id must parse as a long, or
     * NumberFormatException is thrown.
     */
    public static Uri getDisplayPhotoUri(String id) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    }


    public static InputStream openPhotoStream(ContentResolver cr, String id) {
        return ContactsContract.Contacts.openContactPhotoInputStream(cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
    }

    /**
     * Appends the photo directory to the same contact URI, unlike the display_photo path of
     * getDisplayPhotoUri.
     */
    public static Uri getPhotoUri(String id) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }


    /**
     * Queries the data table with the selection built from sqlselect, sorted by the primary sort
     * key. With includeIndexer false, the provider cursor (or null) is returned as is. Otherwise
     * the rows are copied into a MatrixCursor and the source cursor is closed. In both cases the
     * caller owns and must close the returned cursor.
     */
    public static Cursor queryContacts(ContentResolver cr, String sqlselect, boolean includeIndexer) {
        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHONETIC_NAME,
                ContactsContract.Data.SORT_KEY_PRIMARY,
                StructuredName.GIVEN_NAME,
                StructuredName.FAMILY_NAME,
                ContactsContract.Data.LOOKUP_KEY
        };

        String selection = buildContactSelection(sqlselect);
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, null, ContactsContract.Data.SORT_KEY_PRIMARY);

        if (!includeIndexer) return cursor;

        if (cursor == null) return null;

        // The new cursor repeats the source columns in the same order and adds "indexer" last, so
        // each source column index can be reused as a position in newRow.
        String[] newCols = new String[cursor.getColumnCount() + 1];
        int copyAmount = 0;
        while (copyAmount < cursor.getColumnCount()) {
            newCols[copyAmount] = cursor.getColumnName(copyAmount);
            copyAmount++;
        }

        newCols[newCols.length - 1] = "indexer";
        final MatrixCursor newCur = new MatrixCursor(newCols);
        String value;
        String indexerValue;
        int index;
        int index2;
        int index3;
        int index4;
        int index6;
        int index5;
        while (cursor.moveToNext()) {
            value = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
            // Only structured-name rows are copied, so phone rows are dropped. The MIMETYPE cell
            // of each copied row stays null because it is never written.
            if (value != null && value.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                Object[] newRow = new Object[newCols.length];
                index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                index2 = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                index3 = cursor.getColumnIndex(StructuredName.GIVEN_NAME);
                index4 = cursor.getColumnIndex(StructuredName.FAMILY_NAME);
                index5 = newCur.getColumnIndex("indexer");
                index6 = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);

                newRow[index] = cursor.getString(index);
                newRow[index2] = cursor.getString(index2);
                newRow[index3] = cursor.getString(index3);
                newRow[index4] = cursor.getString(index4);
                newRow[index6] = cursor.getString(index6);
                newRow[cursor.getColumnIndex(ContactsContract.Data.PHONETIC_NAME)] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHONETIC_NAME));
                newRow[cursor.getColumnIndex(ContactsContract.Data.SORT_KEY_PRIMARY)] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.SORT_KEY_PRIMARY));
                // The indexer is the sort key with its first kana folded by toRowInitial; when the
                // sort key is null or empty, the display name is used instead.
                if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.SORT_KEY_PRIMARY)) != null && cursor.getString(cursor.getColumnIndex(ContactsContract.Data.SORT_KEY_PRIMARY)).length() > 0) {
                    indexerValue = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.SORT_KEY_PRIMARY));
                    newRow[index5] = toRowInitial(indexerValue);
                } else {
                    newRow[index5] = cursor.getString(index2);
                }
                newCur.addRow(newRow);
            }
        }
        cursor.close();
        return newCur;
    }

    /**
     * Looks up one contact by an id quoted with sqlEscapeString and formats the first
     * structured-name row found. Returns null when the query fails or the contact has no such row.
     */
    public static String getContactDisplayName(Context context, ContentResolver cr, String ID) {
        Cursor cursor = queryContacts(cr, ContactsContract.Data.CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(ID)), false);
        if (cursor == null)
            return null;
        String str = null;
        while (cursor.moveToNext()) {
            String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
            if (mimeType == null)
                continue;
            if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                str = formatDisplayName(context, cursor);
                break;
            }
        }
        cursor.close();
        return str;
    }

    /**
     * Returns the phonetic name from whichever row comes first in sort-key order, of any MIME
     * type, or null when the query fails or finds no rows.
     */
    public static String getContactPhoneticName(ContentResolver cr, String ID) {
        Cursor c = queryContacts(cr, ContactsContract.Data.CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(ID)), false);

        if (c == null || !c.moveToFirst())
            return null;

        String phoneticName = getPhoneticName(c);

        c.close();
        return phoneticName;
    }


    /**
     * These getters read the cursor's current row by column name, so the cursor must already be
     * positioned on a row.
     */
    public static String getDisplayName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
    }

    public static String getGivenName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
    }

    public static String getFamilyName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
    }

    public static String getPhoneticName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHONETIC_NAME));
    }

    /**
     * Writes the char code in octal and reads those digits back as a decimal int: 'A' (65) gives
     * "101", and so 101. The mapping keeps order, and the largest char, 65535, gives 177777, well
     * within int range.
     */
    public static int toOctalValue(char ptr) {
        String octalString = Integer.toOctalString(ptr);
        int octalValue = Integer.parseInt(octalString);
        return octalValue;
    }
}
