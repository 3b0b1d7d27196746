package unnamed

import android.content.Context
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.messaging.crosssite.DomainManager
import me.leolin.shortcutbadger.ShortcutBadger

/** The app badge counts the unread messages that came with pushes. */
object BadgeHelper {
    @JvmStatic
    fun clear(context: Context) {
        MessagingUtils.getInstance().clearPushUnreadCount(context, DomainManager.getServerName(context))
    }

    /** The launcher's badge shows the count (ShortcutBadger). */
    @JvmStatic
    fun updateBadge(context: Context, application: FrsipApplication, icon: Int, count: Int) {
        ShortcutBadger.applyCount(context, count)
    }
}
