package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** Small messaging helpers. */
object Utils {
    /** True when the chat list should jump to the top for a newly started chat. */
    @JvmStatic
    fun isNewChat(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("ADD_MSG_CHAT_LIST_IS_NEW_CHAT_KEY", false)

    /** The name shown for a chat partner: an SMS number loses its prefix. */
    @JvmStatic
    fun formatDisplayName(name: String?): String = if (name == null) "" else AppUtils.stripSmsPrefix(name)

    /** Puts [value] under [key] unless it is null. */
    @JvmStatic
    fun MutableMap<String, String>.putIfNotNull(key: String, value: String?) {
        if (value != null) put(key, value)
    }
}
