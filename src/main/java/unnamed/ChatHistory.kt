package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** Whether the server still has older messages of a chat of the signed-in user. */
object ChatHistory {
    private fun key(username: String?, otherId: String?) = "com.welsanor.messaging.pref.has.more:$username:$otherId"

    @JvmStatic
    fun hasMoreHistory(context: Context, username: String?, otherId: String?): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key(username, otherId), true)

    @JvmStatic
    fun setHasMoreHistory(context: Context, username: String?, otherId: String?, hasMore: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key(username, otherId), hasMore).apply()
    }
}
