/*
 * Reads the two auto-download switches from the default shared preferences on each call, so a
 * changed setting shows on the next call. When never set, Wi-Fi defaults to on and mobile data to
 * off.
 */
package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** Whether received images and videos are downloaded at once, on Wi-Fi and on mobile data. */
class AttachmentSettings private constructor() {

    fun isAutoDownloadOnWifiEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTO_DOWNLOAD_WIFI, true)

    fun isAutoDownloadOnMobileEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTO_DOWNLOAD_MOBILE, false)

    companion object {
        private const val KEY_AUTO_DOWNLOAD_WIFI = "com.welsanor.messaging.pref.attachment.auto.download.wifi"
        private const val KEY_AUTO_DOWNLOAD_MOBILE = "com.welsanor.messaging.pref.attachment.auto.download.mobile"
        // The single instance, handed out by getInstance since the constructor is private.
        private val INSTANCE = AttachmentSettings()

        @JvmStatic
        fun getInstance(): AttachmentSettings = INSTANCE
    }
}
