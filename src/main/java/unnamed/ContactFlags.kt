package unnamed

import android.content.Context

object ContactFlags {
    /** The IM / SMS tabs of the contact search, shown when SMS is licensed. */
    @JvmStatic
    fun showContactTabs(context: Context): Boolean = AppUtils.isSmsLicensed(context)
}
