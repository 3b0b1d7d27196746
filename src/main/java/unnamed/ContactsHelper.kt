/*
 * Wraps the Android contacts provider for searching contacts, reading phone numbers and opening
 * contact screens. getContactsCursor checks READ_CONTACTS and calls queryContacts. That method
 * turns the search text into LIKE clauses over a projection, wraps them with buildContactFilter
 * into a contact-id subquery, and queries the Data table by primary sort key. The result is copied
 * into an in-memory cursor with one row per structured name and an extra indexer column, filled by
 * getKanaRowInitial. getPhoneNumbers maps a contact's phone rows to localized labels, and
 * addContact and openContactDetail hand off through intents.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.core.content.ContextCompat
import com.welsanor.contacts.R

object ContactsHelper {

    fun addContact(context: Context) {

        // The raw contact MIME type selects an activity that can create a new contact.
        Intent(Intent.ACTION_INSERT).apply {
            type = ContactsContract.RawContacts.CONTENT_TYPE
            context.startActivity(this)
        }

    }

    /**
     * Reads the octal digits of the code point of [ch] as a decimal number.
     */
    private fun getKanaOrder(ch: Char) =
            Integer.toOctalString(ch.toInt()).toInt()

    /**
     * The character is in the range determined by [start] and [end]
     * when [getKanaOrder] returns value between those two.
     */
    private fun Char.isInRange(start: Char, end: Char) =
            getKanaOrder(this) >= getKanaOrder(start) &&
                    getKanaOrder(this) <= getKanaOrder(end)

    /**
     * Build and return the contacts filter to be used for this query.
     */
    private fun buildContactFilter(requirement: String): String {
        val requirementStatement = if (requirement.isNotEmpty()) "AND $requirement" else ""

        val mimeType = CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        val phoneType = CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        // Only name rows and phone rows can satisfy the condition, so search terms match names or
        // numbers but no other data kinds.
        val mimeTypeStatement = "(${ContactsContract.Data.MIMETYPE} = '$mimeType' OR ${ContactsContract.Data.MIMETYPE} = '$phoneType')"
        val orderBy = "phonebook_bucket, sort_key"
        // Rows without a display name are excluded before the search terms are applied.
        val conditions = "(1) AND (${CommonDataKinds.Phone.DISPLAY_NAME} IS NOT NULL $requirementStatement AND $mimeTypeStatement)"
        // The subquery reads view_data and yields the ids of matching contacts, so a contact
        // matches when any one of its name or phone rows does.
        val query = "(SELECT DISTINCT contact_id FROM view_data data WHERE $conditions ORDER BY $orderBy)"
        // The outer selection returns every Data row of those contacts, of any MIME type; the
        // header pass in queryContacts keeps only the name rows.
        return "${ContactsContract.Data.CONTACT_ID} IN $query"
    }

    /**
     * Get contacts, compatible with searchbox filter.
     */
    @SuppressLint("Recycle")
    fun getContactsCursor(context: Context, search: SearchQuery = SearchQuery(), header: Boolean = true): Cursor? {
        Logger.debug("Getting cursor")
        var cursor: Cursor? = null
        // Without READ_CONTACTS no query runs and null is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            cursor = queryContacts(context, search.filter, search.fields)
        }
        Logger.debug("Finished. Count = ${cursor?.count}")
        return cursor
    }

    /**
     * Keys are localized label strings, so a later row with the same label overwrites an earlier
     * number; a null query result gives an empty map.
     */
    fun getPhoneNumbers(context: Context, contactId: String): Map<String, String> {
        val cr = context.contentResolver
        val phones = HashMap<String, String>()

        // Reads only this contact's phone rows; contactId is bound as a selection argument rather
        // than spliced into the SQL.
        val cur = cr.query(CommonDataKinds.Phone.CONTENT_URI, arrayOf(CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL), CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null)

        cur?.apply {
            while (moveToNext()) {
                val phoneIndex = getColumnIndex(CommonDataKinds.Phone.NUMBER)

                // A missing NUMBER column skips the row instead of reading index -1.
                if (phoneIndex == -1) {
                    Logger.error("Phone Number not found for CONTACT_ID = $contactId")
                    continue
                }

                val phoneNumber = getString(phoneIndex).trim()
                // Each listed phone type maps to one of five labels; types not listed reach the
                // empty else branch and are left out.
                when (getInt(getColumnIndex(CommonDataKinds.Phone.TYPE))) {
                    // A custom or work pager number counts as the main phone number when its LABEL
                    // equals the address book label, ignoring case; any other label, or none,
                    // files it as other.
                    Phone.TYPE_CUSTOM, Phone.TYPE_WORK_PAGER -> {
                        val label = getString(getColumnIndex(CommonDataKinds.Phone.LABEL))
                        if (label != null && label.equals(context.getString(R.string.addressbook_label), ignoreCase = true))
                            phones[context.getString(R.string.contact_view_phone_number)] = phoneNumber
                        else
                            phones[context.getString(R.string.contact_view_other_number)] = phoneNumber
                    }

                    Phone.TYPE_HOME, Phone.TYPE_CALLBACK, Phone.TYPE_CAR, Phone.TYPE_ISDN, Phone.TYPE_MAIN, Phone.TYPE_ASSISTANT
                    -> phones[context.getString(R.string.contact_view_phone_number)] = phoneNumber

                    Phone.TYPE_MOBILE, Phone.TYPE_MMS
                    -> phones[context.getString(R.string.contact_view_mobile_number)] = phoneNumber

                    Phone.TYPE_WORK, Phone.TYPE_COMPANY_MAIN, Phone.TYPE_WORK_MOBILE
                    -> phones[context.getString(R.string.contact_view_work_number)] = phoneNumber

                    Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME, Phone.TYPE_OTHER_FAX
                    -> phones[context.getString(R.string.contact_view_fax)] = phoneNumber

                    Phone.TYPE_PAGER, Phone.TYPE_OTHER, Phone.TYPE_RADIO, Phone.TYPE_TELEX, Phone.TYPE_TTY_TDD
                    -> phones[context.getString(R.string.contact_view_other_number)] = phoneNumber
                    else -> {
                    }
                }
            }
            cur.close()
        }
        return phones
    }

    /**
     * Replaces one UTF-16 unit, so pos must lie inside the string; getKanaRowInitial passes 0 only
     * after ruling out an empty name.
     */
    private fun replaceCharAt(pos: Int, ch: Char, myString: String): String {
        val chars = myString.toCharArray()
        chars[pos] = ch
        return String(chars)
    }

    /**
     * Replaces a leading kana of [name] with the first kana of its row.
     */
    fun getKanaRowInitial(name: String?): String? {

        // Null comes back as null, and an empty name comes back as itself.
        name ?: return null

        if (name.isEmpty())
            return name

        var first = name[0]

        // getKanaOrder reads the octal digits of the code point as a decimal number, which keeps
        // code point order. For example, 'あ' is 12354, octal 30102, so its order is 30102. More
        // octal digits always give a larger number, and equal-length ones compare digit by digit.
        val order = getKanaOrder(first)

        // A first character outside the span from 'あ' to 'ヴ' leaves the name unchanged. That
        // includes Latin letters and the small 'ぁ' just below 'あ'.
        if (order < getKanaOrder('あ') || order > getKanaOrder('ヴ'))
            return name

        // Each row i spans from its start kana to a closing kana that carries a voiced mark,
        // checked once as hiragana and once as katakana. Voiced forms such as 'が' therefore land
        // in the row of 'か'.
        for ((i, hira) in "あかさたなはまやらわ".withIndex()) {
            val start = hira
            val end = "おごぞどのぽもよろん"[i]

            val startKatakana = "アカサタナハマヤラワ"[i]
            val endKatakana = "オゴゾドノポモヨロン"[i]

            if (first.isInRange(start, end) ||
                    first.isInRange(startKatakana, endKatakana) ||
                    (i == 0 && first.isInRange('ヴ', 'ヴ'))) {
                // The leading kana becomes the hiragana start of its row. For example, 'キ' falls
                // between 'カ' and 'ゴ' and becomes 'か'.
                first = start
                break
            }
        }

        // If no row matched, first is unchanged and the name comes back as it was.
        return replaceCharAt(0, first, name)

    }

    private fun queryContacts(context: Context,
                              filter: String = "",
                              whitelistedFields: Set<ContactField> = emptySet(),
                              header: Boolean = true): Cursor? {
        val cr = context.contentResolver

        // Starts as a single space, never empty, so buildContactFilter always joins it to the
        // other conditions with AND.
        var requirement = " "


        // Each space starts a new term, so doubled spaces give empty terms, and an empty filter
        // gives one empty term.
        val split = if (filter.contains(" ")) filter.split(" ") as ArrayList<String> else arrayListOf(filter)

        // With no whitelisted fields, each term is matched against the default name and phone
        // columns.
        val projection = if (whitelistedFields.isEmpty()) getDefaultProjection() else buildProjection(whitelistedFields)

        for (i in split.indices)
            // Single quotes are doubled so each term fits in an SQL string literal, and % on both
            // sides makes it a substring match. For example, it's becomes '%it''s%', and an empty
            // term becomes '%%', which matches any non-null value.
            split[i] = "'%${split[i].replace("'", "''")}%'"

        // For filter "ab cd" and columns A and B with the default projection, the result is " (A
        // LIKE '%ab%' OR B LIKE '%ab%') AND (A LIKE '%cd%' OR B LIKE '%cd%')".
        split.indices.forEach { i ->
            requirement += "("

            for (j in projection.indices) {
                requirement += projection[j] + " LIKE " + split[i]

                if (j != projection.size - 1)
                    requirement += " OR "

            }

            requirement += ")"

            if (i != split.size - 1)
                // The default search needs every term to match some column, while whitelisted
                // fields accept a row when any term matches.
                requirement += if (whitelistedFields.isEmpty()) " AND " else " OR "
        }

        Logger.debug("Requirement = $requirement")

        // MIMETYPE lets the header pass tell name rows from phone rows.
        val fields = arrayOf(ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE, // name or phone?
                ContactsContract.Data.DISPLAY_NAME,
                CommonDataKinds.StructuredName.PHONETIC_NAME,
                CommonDataKinds.StructuredName.SORT_KEY_PRIMARY,
                CommonDataKinds.StructuredName.GIVEN_NAME,
                CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.Data.LOOKUP_KEY
        )

        val selection = buildContactFilter(requirement)

        val orderBy = ContactsContract.Data.SORT_KEY_PRIMARY

        var result = cr.query(ContactsContract.Data.CONTENT_URI, fields, selection, null, orderBy)

        // With header true, the provider cursor is replaced by an in-memory copy.
        if (result != null && header) {

            // We make it here because we need columns of the result.
            val headered = arrayOfNulls<String>(result.columnCount + 1)
            // Copying the names in order keeps each provider column index valid in the new cursor,
            // so template is filled using result's indexes; indexer is appended last.
            for (i in 0 until result.columnCount) headered[i] = result.getColumnName(i)
            headered[result.columnCount] = "indexer"

            val cursor = MatrixCursor(headered)

            while (result.moveToNext()) {
                val mime = result.getString(result.getColumnIndex(ContactsContract.Data.MIMETYPE))
                // Only structured name rows are kept, so a contact found by its number still
                // appears once through its name row.
                if (mime == null || mime != CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    continue

                // Columns not copied below, such as MIMETYPE, stay null in the row.
                val template = arrayOfNulls<Any>(headered.size)

                val id = result.getColumnIndex(ContactsContract.Data.CONTACT_ID)
                val firstName = result.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)
                // Values are copied column to column, so each local holds the index of the
                // constant on its own line, whatever its name.
                val lastName = result.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME)
                val middleName = result.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME)
                // Looked up on the MatrixCursor, because result has no indexer column.
                val header = cursor.getColumnIndex("indexer")
                val lookup = result.getColumnIndex(ContactsContract.Data.LOOKUP_KEY)

                template[id] = result.getString(id)
                template[firstName] = result.getString(firstName)
                template[lastName] = result.getString(lastName)
                template[middleName] = result.getString(middleName)
                template[lookup] = result.getString(lookup)
                val phoneticName = result.getColumnIndex(CommonDataKinds.StructuredName.PHONETIC_NAME)
                template[phoneticName] = result.getString(phoneticName)

                val sortKey = result.getColumnIndex(CommonDataKinds.StructuredName.SORT_KEY_PRIMARY)
                template[sortKey] = result.getString(sortKey)

                // The indexer is the kana row initial of the sort key, which is the unchanged sort
                // key when it starts with a non-kana character. When the sort key is null or
                // empty, the display name is used instead.
                template[header] =
                        if (result.getString(result.getColumnIndex(CommonDataKinds.StructuredName.SORT_KEY_PRIMARY)) != null &&
                                result.getString(result.getColumnIndex(CommonDataKinds.StructuredName.SORT_KEY_PRIMARY)).isNotEmpty())
                            getKanaRowInitial(result.getString(result.getColumnIndex(CommonDataKinds.StructuredName.SORT_KEY_PRIMARY)))
                        else
                            result.getString(firstName)

                cursor.addRow(template)
            }

            result.close()
            // The provider cursor is closed and the in-memory copy is returned in its place.
            result = cursor
        } else
            result?.close()

        return result
    }

    /**
     * The phone type constants become numeric strings, which the final removeAll drops, leaving
     * only column names. DISPLAY_NAME is listed twice, so it is tested twice in each term's OR
     * group.
     */
    private fun getDefaultProjection(): ArrayList<String> =
            arrayListOf(
                ContactsContract.Data.DISPLAY_NAME,
                CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.TYPE,
                CommonDataKinds.Phone.TYPE_ASSISTANT.toString(),
                CommonDataKinds.Phone.TYPE_CALLBACK.toString(),
                CommonDataKinds.Phone.TYPE_COMPANY_MAIN.toString(),
                CommonDataKinds.Phone.TYPE_FAX_HOME.toString(),
                CommonDataKinds.Phone.TYPE_FAX_WORK.toString(),
                CommonDataKinds.Phone.TYPE_HOME.toString(),
                CommonDataKinds.Phone.TYPE_ISDN.toString(),
                CommonDataKinds.Phone.TYPE_MAIN.toString(),
                CommonDataKinds.Phone.TYPE_MMS.toString(),
                CommonDataKinds.Phone.TYPE_MOBILE.toString(),
                CommonDataKinds.Phone.TYPE_OTHER.toString(),
                CommonDataKinds.Phone.TYPE_OTHER_FAX.toString(),
                CommonDataKinds.Phone.TYPE_PAGER.toString(),
                CommonDataKinds.Phone.TYPE_TELEX.toString(),
                CommonDataKinds.Phone.TYPE_WORK.toString(),
                CommonDataKinds.Phone.TYPE_WORK_MOBILE.toString(),
                CommonDataKinds.Phone.TYPE_WORK_PAGER.toString(),
                CommonDataKinds.Phone.TYPE_CUSTOM.toString(),
                CommonDataKinds.StructuredName.GIVEN_NAME,
                CommonDataKinds.StructuredName.MIDDLE_NAME,
                CommonDataKinds.StructuredName.FAMILY_NAME,
                CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
                CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                ContactsContract.Data.DISPLAY_NAME,
                CommonDataKinds.StructuredName.DISPLAY_NAME_ALTERNATIVE,
                CommonDataKinds.StructuredName.DISPLAY_NAME_SOURCE
            ).apply { removeAll { it.toIntOrNull() != null } }

    /**
     * Transform whitelistedFields into actual projection
     */
    private fun buildProjection(whitelistedFields: Set<ContactField>) =
            whitelistedFields.map { field ->
                when (field) {
                    // Each whitelisted field maps to its provider column; any other field gives
                    // the main phone type constant as a string.
                    ContactField.nativeFirstName -> CommonDataKinds.StructuredName.GIVEN_NAME
                    ContactField.nativeLastName -> CommonDataKinds.StructuredName.FAMILY_NAME
                    ContactField.phoneticFirstName -> CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME
                    ContactField.phoneticLastName -> CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME
                    ContactField.nativeNumber -> CommonDataKinds.Phone.NUMBER
                    else -> CommonDataKinds.Phone.TYPE_MAIN.toString()
                }
            }

    /**
     * The cursor must sit on a row with CONTACT_ID and LOOKUP_KEY columns, as rows from
     * getContactsCursor have; the id is parsed as a Long to build the lookup URI.
     */
    fun openContactDetail(context: Context, contact: Cursor) {
        Intent(Intent.ACTION_VIEW).apply {
            val id = contact.getString(contact.getColumnIndex(ContactsContract.Data.CONTACT_ID))
            setDataAndType(ContactsContract.Contacts.getLookupUri(id.toLong(), contact.getString(contact.getColumnIndex(ContactsContract.Data.LOOKUP_KEY))), ContactsContract.Contacts.CONTENT_ITEM_TYPE)
            putExtra("finishActivityOnSaveCompleted", true)
            context.startActivity(this)
        }
    }

}
