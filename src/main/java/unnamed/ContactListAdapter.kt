/*
 * Binds contact rows from one of two sources: the native contacts cursor when `cursor` is
 * non-null, otherwise the in-memory `contacts` list. Binding, item count, row clicks and section
 * labels all check the cursor first, so only one source is active at a time. Each row shows a
 * section header only where its index letter differs from the row above, and `getSectionLabel`
 * also supplies the fast-scroll bubble text. Binding, section lookup and clicks all move the
 * shared cursor, so each one reads from it right after moving it.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.contacts.R
import com.welsanor.frsiplibrary.custom.views.PresenceView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import org.json.JSONObject
import java.util.Locale
import java.util.regex.Pattern

/**
 * `contacts` and `cursor` are plain vars: assigning either one does not redraw the list, so
 * callers call `refresh()` afterwards.
 */
class ContactListAdapter(
    private val context: Context,
    var contacts: List<Contact> = emptyList(),
    var cursor: Cursor? = null,
    private val viewModel: ContactListViewModel
) : RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * `find()` accepts a match anywhere in the string, so a single uppercase Latin letter or one
     * of the listed kana passes, while something like "É" fails and gives an empty header.
     */
    private val sectionPattern = Pattern
            .compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZあかさたなはまやらわ]")

    // Presence
    private var presenceStates: HashMap<String, JSONObject> = HashMap()

    /**
     * A null map is ignored, keeping the old states and skipping the redraw. A non-null map
     * replaces the field and rebinds every row.
     */
    fun setPresenceStates(presenceStates: HashMap<String, JSONObject>?) {
        presenceStates?.let {
            this.presenceStates = presenceStates
            refresh()
        }
    }

    @SuppressLint("StringFormatInvalid")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val layoutView = inflater.inflate(R.layout.adapter_contact_list, parent, false)
        return ContactViewHolder(layoutView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {

        // A null cursor selects the app contact list path.
        if (cursor == null) bindContact(holder, position)
        else bindCursorRow(holder, position)
    }

    /**
     * Data binding for app contact list.
     */
    @SuppressLint("SetTextI18n")
    private fun bindContact(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]

        holder.nameView.text = contact.getDisplayName(context)
        // During a search, the second line shows the view model's display name and the third line
        // shows the matched number. Otherwise they show the formatted name and the search label.
        if (viewModel.isSearchActive) {
            holder.nickNameView.text = viewModel.getDisplayName(contact)
            holder.numberView.text = viewModel.getMatchedNumber(contact)
            holder.numberView.visibility = View.VISIBLE
        } else {
            holder.nickNameView.text = viewModel.formatContactName(contact)
            holder.numberView.text = viewModel.getSearchLabel(contact)
        }
        holder.nickNameView.visibility = when {
            !holder.nickNameView.text.isNullOrBlank() -> View.VISIBLE
            else -> View.GONE
        }

        // The check ignores case and matches "sms" anywhere in the text, for example "SMS only".
        if (holder.numberView.text.contains("sms", true)) {
            holder.numberView
                .setTextColor(context.resources.getColor(R.color.sms_message_item_color))
        } else {
            holder.numberView
                .setTextColor(context.resources.getColor(R.color.digitColor))
        }
        holder.numberView.visibility = when {
            !holder.numberView.text.isNullOrBlank() -> View.VISIBLE
            else -> View.GONE
        }

        // Both branches first set the transparent image, so a recycled holder does not keep the
        // previous contact's picture while `loadAvatar` runs.
        if (contact.hasImUser()) {
            holder.imageView.setImageResource(R.drawable.transparent_image)
            viewModel.loadAvatar(holder.imageView, contact.imUser, false, R.drawable.transparent_image)
        } else holder.imageView.setImageResource(R.drawable.transparent_image)

        // Handle presence state
        if (contact.imUser.isNotEmpty() && presenceStates.containsKey(contact.imUser)) {
            holder.presenceView.visibility = View.VISIBLE
            presenceStates[contact.imUser]?.let {
                holder.presenceView.setStatus(it.optInt("state", 1))
            }
        } else {
            holder.presenceView.visibility = View.GONE
        }

        holder.initialsView.background = ContactAvatars.getAvatarBackground(context, contact.id)
        holder.initialsView.text = contact.getIndexLetter(context)

        // The first row always gets its letter. Later rows get it only when it differs from the
        // previous row's letter, so letters "A","A","B" give headers "A","","B".
        var name = ""
        // Dynamic header text
        if (position == 0) {
            name = contacts[position].getIndexPronunciationLetter(context)
        } else {
            val prev = contacts[position-1].getIndexPronunciationLetter(context)
            val curr = contacts[position].getIndexPronunciationLetter(context)
            if (prev != curr) name = contacts[position].getIndexPronunciationLetter(context)
        }
        // Special index values map to display symbols. Any other value that fails `sectionPattern`
        // leaves the header empty.
        when (name) {
            "\uFFFF" -> name = "#"
            IndexChars.favoritePrefix() -> name = "★"
            IndexChars.otherIndex().toString() -> name = "..."
            else -> {
                if (!sectionPattern.matcher(name).find()) name = ""
            }
        }
        holder.indexView.text = name

        // The taller three-line height is used only when both the nickname and number lines are
        // visible.
        holder.layoutParent.minimumHeight = if (holder.nickNameView.visibility == View.VISIBLE &&
            holder.numberView.visibility == View.VISIBLE) {
            context.resources.getDimensionPixelOffset(R.dimen.default_recycler_view_height_three_lines_dense)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.default_recycler_view_height_two_lines_dense)
        }
    }

    /**
     * Data binding for native contact list.
     */
    @SuppressLint("SetTextI18n", "Range")
    private fun bindCursorRow(holder: ContactViewHolder, position: Int) {
        cursor?.let {
            // The cursor is shared, so it is repositioned before every read.
            it.moveToPosition(position)
            val contactId = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID))?:""
            val firstName = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))?:""
            val lastName = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))?:""
            val displayName = it.getString(it.getColumnIndex("display_name"))?:""
            val nickNameData = it.getString(it.getColumnIndex("phonetic_name"))?:""
            // `substring(0, 1)` needs the indexer column to be non-null and at least one character
            // long.
            val indexer = it.getString(it.getColumnIndex("indexer"))
            val pronunciationIndexer = indexer.substring(0, 1).uppercase(Locale.getDefault())

            // With no given or family name, the display name is used. With both, contacts order
            // setting 0 gives "given family" and any other value gives "family given", so
            // "Ann"/"Lee" with setting 1 becomes "Lee Ann". With only one, that one is used.
            val name = when {
                firstName.isEmpty() && lastName.isEmpty() -> displayName
                firstName.isNotEmpty() && lastName.isNotEmpty() -> {
                    when (AppUtils.getContactsOrderBy(context)) {
                        0 -> "$firstName $lastName"
                        else -> "$lastName $firstName"
                    }
                }
                firstName.isEmpty() -> lastName
                else -> firstName
            }
            // Photo
            val person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                contactId.toLong())
            val avatarUrl = Uri.withAppendedPath(person,
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO)
            holder.imageView.setImageURI(avatarUrl)

            holder.nameView.text = name
            // Native rows never show a number line or presence.
            holder.numberView.visibility = View.GONE
            holder.presenceView.visibility = View.GONE
            holder.nickNameView.text = nickNameData
            holder.nickNameView.visibility = when {
                !holder.nickNameView.text.isNullOrBlank() -> View.VISIBLE
                else -> View.GONE
            }

            // Show indexer
            var currentSection = getSectionLabel(position)
            if (position != 0 && getSectionLabel(position-1) == currentSection) {
                // A repeated section is blanked with a single space, not an empty string.
                currentSection = " "
            }
            holder.indexView.text = currentSection
            holder.initialsView.background = ContactAvatars.getAvatarBackground(context, contactId)
            holder.initialsView.text = pronunciationIndexer
        }
    }

    /**
     * Rebinds all rows. Used after presence updates and after the data source changes.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Create view holder for each contact view.
     *
     * @property layoutParent layout parent
     * @property nameView contact name
     * @property numberView contact number
     * @property imageView contact image
     * @property initialsView drawable
     * @property indexView indexer for faster scroll
     */
    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutParent: RelativeLayout =
            itemView.findViewById(R.id.layoutParent) as RelativeLayout
        val nameView: TextView = itemView.findViewById(R.id.textName) as TextView
        val nickNameView: TextView = itemView.findViewById(R.id.textNickName) as TextView
        val numberView: TextView = itemView.findViewById(R.id.textNumber) as TextView
        val imageView: ImageView = itemView.findViewById(R.id.imageContact) as ImageView
        val initialsView: TextView = itemView.findViewById(R.id.textImage) as TextView
        val indexView: TextView = itemView.findViewById(R.id.textIndex) as TextView
        val presenceView = itemView.findViewById<PresenceView>(R.id.user_presence)

        init {
            // `adapterPosition` is read at click time, so it reflects the row's current position.
            // In cursor mode the cursor is moved to that row before it is handed to the view
            // model.
            layoutParent.setOnClickListener {
                cursor?.let {  // Specific to native contact
                    it.moveToPosition(adapterPosition)
                    viewModel.chooseNativeContact(context, it)
                } ?: run {  // Specific to app contact list
                    viewModel.selectContact(context, contacts[adapterPosition])
                }
            }
        }
    }

    /**
     * Provides the fast-scroll bubble text, using the same labels as the row headers.
     */
    override fun getSectionName(position: Int): String {
        return getSectionLabel(position)
    }

    /**
     * Get section name for given position (based on section pattern).
     */
    @SuppressLint("Range")
    fun getSectionLabel(position: Int): String {
        cursor?.let {
            it.moveToPosition(position)
            val indexer = it.getString(it.getColumnIndex("indexer"))
            val pronunciationIndexer = indexer.substring(0, 1).uppercase(Locale.getDefault())
            return when  {
                // In cursor mode, a digit, '+' or '-' gives "#", and any other non-letter gives
                // "...". A letter matched by `sectionPattern` is returned as is, and other letters
                // give "". For example, "5" gives "#" and "k" gives "K".
                pronunciationIndexer[0].isDigit() || pronunciationIndexer[0] == '+'
                        || pronunciationIndexer[0] == '-' -> "#"
                !pronunciationIndexer[0].isLetterOrDigit() -> "..."
                sectionPattern.matcher(pronunciationIndexer).find() -> pronunciationIndexer
                else -> ""
            }
        } ?: run {
            var name = ""
            contacts[position].let {
                // The list path uses the same special-value mapping as `bindContact` but does not
                // compare with the previous row.
                name = when (val pronunciationIndexer = it.getIndexPronunciationLetter(context)) {
                    "\uFFFF" -> "#"
                    IndexChars.favoritePrefix() -> "★"
                    IndexChars.otherIndex().toString() -> "..."
                    else -> {
                        if (sectionPattern.matcher(pronunciationIndexer).find()) pronunciationIndexer
                        else ""
                    }
                }
            }
            return name
        }
    }

    override fun getItemCount(): Int {
        // The cursor count takes precedence even when `contacts` is non-empty.
        return cursor?.count ?: contacts.size
    }
}
