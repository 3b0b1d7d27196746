package unnamed

import android.content.Context
import com.welsanor.messaging.crosssite.DomainManager

/** The app badge counts the unread messages that came with pushes. */
object BadgeHelper {
    @JvmStatic
    fun clear(context: Context) {
        MessagingUtils.getInstance().clearPushUnreadCount(context, DomainManager.getServerName(context))
    }
}
