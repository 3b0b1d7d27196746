/*
 * Builds one chip per saved reply plus a final edit chip, each forwarding its tap to the
 * DefaultReplyListener; the replies are kept as one newline-separated string in the default shared
 * preferences.
 */
package unnamed

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.welsanor.messaging.R

/** Fills [chipGroup] with the saved default replies and an "edit" chip. */
class DefaultReplyChipGroup(
    private val context: Context,
    private val chipGroup: ChipGroup,
    private val listener: DefaultReplyListener
) {
    init {
        refresh()
    }

    fun refresh() {
        // Clearing first lets refresh run again after the replies change without duplicating
        // chips.
        chipGroup.removeAllViews()
        // A missing preference leaves only the edit chip; blank lines are dropped, but other lines
        // keep their spaces, e.g. "Yes\n\n On my way" gives "Yes" and " On my way".
        for (reply in getReplies(context)) {
            val chip = Chip(context)
            chip.text = reply
            chip.setOnClickListener { listener.onReplySelected(reply) }
            chipGroup.addView(chip)
        }
        val edit = Chip(context)
        edit.text = context.getString(R.string.edit)
        edit.setOnClickListener { listener.onEditReplies() }
        chipGroup.addView(edit)
    }

    companion object {
        private const val KEY_REPLIES = "com.welsanor.messaging.pref.default.replies"

        /** The saved replies, one a line. */
        @JvmStatic
        fun getReplies(context: Context): List<String> =
            (PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_REPLIES, null) ?: "")
                .split('\n').filter { it.isNotBlank() }
    }
}
