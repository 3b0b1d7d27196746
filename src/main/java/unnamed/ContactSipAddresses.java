package unnamed;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.welsanor.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for managing SIP addresses from contacts.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ContactSipAddresses {

    /**
     * Adds the insert of a SIP address to a list of operations, linked to the
     * raw contact created by the first operation of the list. This method
     * should be used when inserting a new contact so that the SIP address
     * which is inserted belongs to that new contact.
     *
     * @param context The caller {@link Context}.
     * @param operations The list of operations to insert the provided SIP
     * address in.
     * @param sipAddress The SIP address to insert.
     */
    public static void insertSipAddress(
            Context context, ArrayList<ContentProviderOperation> operations, String sipAddress) {
        // The back reference fills RAW_CONTACT_ID with the id returned by operation 0 of the same
        // batch. The raw-contact insert must therefore be first in the list, and the list must be
        // applied as one batch.
        operations.add(ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE)
                .withValue(SipAddress.SIP_ADDRESS, sipAddress)
                .withValue(SipAddress.TYPE, SipAddress.TYPE_CUSTOM)
                .withValue(SipAddress.LABEL, context.getString(R.string.sip_address_label))
                .build());
    }

    /**
     * Inserts a SIP address in a list of operations to perform at the end of
     * the list of operations.
     *
     * @param context The caller {@link Context}.
     * @param operations The list of operations to insert the provided SIP
     * address in.
     * @param sipAddress The SIP address to insert.
     * @param rawContactId the contact to attach the SIP address to.
     */
    public static void insertSipAddressForContact(Context context,
            ArrayList<ContentProviderOperation> operations, String sipAddress,
            String rawContactId) {
        // No back reference is used here: the raw contact must already exist, and its id is
        // written directly.
        operations.add(ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValue(SipAddress.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE)
                .withValue(SipAddress.SIP_ADDRESS, sipAddress)
                .withValue(SipAddress.TYPE, SipAddress.TYPE_CUSTOM)
                .withValue(SipAddress.LABEL, context.getString(R.string.addressbook_label))
                .build());
    }

    /**
     * Adds the delete of a SIP address at the end of a list of operations.
     *
     * @param operations The list of operations to add the delete operation to.
     * @param sipAddress The SIP address to remove.
     * @param contactId The contact to remove the SIP address from.
     */
    public static void deleteSipAddress(
            ArrayList<ContentProviderOperation> operations, String sipAddress, String contactId) {
        // A null contactId becomes the literal string "null" here, which matches no contact id.
        String[] args = new String[] {String.valueOf(contactId), sipAddress};
        // Selection is by aggregated contact id, so the address is removed from every raw contact
        // of that contact. DATA1 is the column that SIP_ADDRESS names.
        operations.add(ContentProviderOperation
                .newDelete(Data.CONTENT_URI)
                .withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "='" +
                        SipAddress.CONTENT_ITEM_TYPE + "' AND "
                        + Data.DATA1 + "=?", args)
                .build());
    }

    /**
     * Adds the update of a SIP address at the end of a list of operations.
     *
     * @param operations The list of operations to insert the provided SIP
     * address in.
     * @param oldSipAddress The old SIP address.
     * @param newSipAddress The new SIP address.
     * @param contactId The contact to update the SIP address on.
     */
    public static void updateSipAddress(
            ArrayList<ContentProviderOperation> operations,
            String oldSipAddress,
            String newSipAddress,
            String contactId) {
        // Uses the same selection as deleteSipAddress. Every row holding the old address across
        // the contact's raw contacts is rewritten, and if none match, nothing changes.
        String[] args = new String[] {String.valueOf(contactId), oldSipAddress};
        operations.add(ContentProviderOperation
                .newUpdate(Data.CONTENT_URI)
                .withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "='" +
                        SipAddress.CONTENT_ITEM_TYPE + "' AND "
                        + Data.DATA1 + "=?", args)
                .withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE)
                .withValue(SipAddress.SIP_ADDRESS, newSipAddress)
                .build());
    }

    /**
     * Gets all the phone numbers, each with its type label, and the SIP
     * addresses for a given contact.
     *
     * @param contactId Contact to lookup.
     * @param contentResolver Android's {@link ContentResolver}.
     * @param context Caller {@link Context}.
     * @return A list of the labelled phone numbers and the SIP addresses
     * (prefixed with "sip:") for the given contact.
     */
    public static List<String> getSipAddresses(
            String contactId, ContentResolver contentResolver, Context context) {
        // Result order is all phone numbers in cursor order, followed by all SIP addresses.
        final List<String> pstnNew = new ArrayList<>();

        Uri contentUri = Data.CONTENT_URI;

        String[] projectionPstn =
                new String[] {Phone.NUMBER, Phone.TYPE, Phone.LABEL};
        // A null cursor skips the phone numbers without error; SIP addresses are still looked up.
        Cursor pstnCur = contentResolver.query(Phone.CONTENT_URI, projectionPstn,
                Phone.CONTACT_ID + " = ?", new String[] {contactId}, null);
        if (pstnCur != null) {
            while (pstnCur.moveToNext()) {
                int col_phone = pstnCur.getColumnIndex(Phone.NUMBER);
                int col_type = pstnCur.getColumnIndex(Phone.TYPE);

                String numberString = pstnCur.getString(col_phone);
                String label;
                // Each number gets " <-> " plus a category label. For example, a TYPE_MOBILE row
                // becomes the number, then " <-> ", then the contact_view_mobile_number text.
                switch (pstnCur.getInt(col_type)) {
                    // Custom and work-pager rows whose label equals addressbook_label (ignoring
                    // case) are shown as a phone number.
                    case Phone.TYPE_CUSTOM:
                    case Phone.TYPE_WORK_PAGER:
                        String customLabel = pstnCur.getString(pstnCur.getColumnIndex(Phone.LABEL));
                        if (customLabel != null && customLabel
                                .equalsIgnoreCase(context.getString(R.string.addressbook_label))) {
                            numberString = numberString + " <-> " +
                                    context.getString(R.string.contact_view_phone_number);
                            // This break is only reached on a label match. Any other label falls
                            // through on purpose into the "other" group.
                            break;
                        }
                        // Any other label is shown as an other number
                    case Phone.TYPE_PAGER:
                    case Phone.TYPE_OTHER:
                    case Phone.TYPE_RADIO:
                    case Phone.TYPE_TELEX:
                    case Phone.TYPE_TTY_TDD:
                        label = context.getString(R.string.contact_view_other_number);
                        numberString = numberString + " <-> " + label;
                        break;
                    case Phone.TYPE_HOME:
                    case Phone.TYPE_CALLBACK:
                    case Phone.TYPE_CAR:
                    case Phone.TYPE_ISDN:
                    case Phone.TYPE_MAIN:
                    case Phone.TYPE_ASSISTANT:
                        label = context.getString(R.string.contact_view_phone_number);
                        numberString = numberString + " <-> " + label;
                        break;
                    case Phone.TYPE_MOBILE:
                    case Phone.TYPE_MMS:
                        label = context.getString(R.string.contact_view_mobile_number);
                        numberString = numberString + " <-> " + label;
                        break;
                    case Phone.TYPE_WORK:
                    case Phone.TYPE_COMPANY_MAIN:
                    case Phone.TYPE_WORK_MOBILE:
                        label = context.getString(R.string.contact_view_work_number);
                        numberString = numberString + " <-> " + label;
                        break;
                    case Phone.TYPE_FAX_WORK:
                    case Phone.TYPE_FAX_HOME:
                    case Phone.TYPE_OTHER_FAX:
                        label = context.getString(R.string.contact_view_fax);
                        numberString = numberString + " <-> " + label;
                        break;
                    // Types not listed here are added as the bare number with no label.
                    default:
                        break;
                }
                pstnNew.add(numberString);
            }
            pstnCur.close();
        }

        // The mimetype is inlined as a constant string literal; only the contact id is a bound
        // argument.
        final String selection = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = '" +
                SipAddress.CONTENT_ITEM_TYPE + "'";

        Cursor cur =
                contentResolver.query(contentUri, new String[] {SipAddress.SIP_ADDRESS},
                        selection, new String[] {contactId}, null);

        if (cur != null) {
            // The projection has one fixed column, so its index is looked up once, outside the
            // loop.
            int address = cur.getColumnIndex(SipAddress.SIP_ADDRESS);
            while (cur.moveToNext())
                pstnNew.add("sip:" + cur.getString(address));
            cur.close();
        }

        return pstnNew;
    }

    /**
     * Queries the {@link Contacts} whose names or phone data match the given
     * query string.
     *
     * @param contentResolver The caller {@link ContentResolver}.
     * @param query Query string to use to return only specific contacts, or null for all.
     * @param filtered Not used.
     * @return {@link Cursor} with the matching contacts. Don't forget to close!
     */
    public static Cursor searchContacts(ContentResolver contentResolver, String query,
                                        List<String> filtered) {
        // A null query leaves the selection as an empty string.
        String queryStr = "";
        if (query != null) {
            // Escape single quotes so the query stays inside the SQL string literals
            query = query.replace("'", "''");
            // Each term is a substring LIKE match with the query wrapped in %. Only quotes are
            // escaped, so a % or _ in the query still acts as a wildcard.
            queryStr =
                    " (" + Contacts.DISPLAY_NAME + " LIKE '%" + query + "%'" + " OR "
                            + CommonDataKinds.Phone.NUMBER + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_ASSISTANT + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_CALLBACK + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_CAR + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_COMPANY_MAIN + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_FAX_HOME + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_FAX_WORK + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_HOME + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_ISDN + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_MAIN + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_MMS + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_MOBILE + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_OTHER + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_OTHER_FAX + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_PAGER + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_RADIO + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_TELEX + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_TTY_TDD + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_WORK + " LIKE '%" + query + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_WORK_MOBILE + " LIKE '%" + query
                            + "%'" + " OR "
                            + CommonDataKinds.Phone.TYPE_WORK_PAGER + " LIKE '%" + query
                            + "%'"
                            + " OR "
                            + CommonDataKinds.Phone.TYPE_CUSTOM + " LIKE '%" + query + "%'"
                            + " OR "
                            + Phone.PHONETIC_NAME + " LIKE '%" + query + "%'" + " OR "
                            + Phone.DISPLAY_NAME + " LIKE '%" + query + "%'" + " OR "
                            + Phone.DISPLAY_NAME_ALTERNATIVE + " LIKE '%" + query + "%'"
                            + " OR "
                            + Phone.DISPLAY_NAME_SOURCE + " LIKE '%" + query + "%')";
        }
        // The caller owns the returned cursor and must close it.
        return ContactUtils.queryContacts(contentResolver, queryStr, true);

    }

}
