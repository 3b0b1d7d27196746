package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** Chat-screen settings. */
object AppConfig {
    /** Default-reply chips above the chat input. */
    @JvmStatic
    fun isDefaultReplyEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("com.welsanor.messaging.pref.default.reply.enabled", false)

    /** Long-press selects messages (besides opening their options). */
    @JvmStatic
    fun isSelectionEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("com.welsanor.messaging.pref.selection.enabled", false)
}
