package unnamed

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.welsanor.messaging.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Avatars of IM users and groups, kept as image files in the app's cache.
 */
object ContactSyncHelper {

    /** File name of the avatar of a user or group (its full address) at the given size. */
    @JvmStatic
    fun getAvatarName(context: Context, address: String, size: Int, isGroup: Boolean): String =
        (if (isGroup) "group_" else "user_") + address + "_" + size + ".png"

    /** The cached avatar file of that name, or null when none is cached. */
    @JvmStatic
    fun getAvatarFile(context: Context, image: String): Uri? {
        val file = File(File(context.cacheDir, "avatars"), image)
        return if (file.exists()) Uri.fromFile(file) else null
    }
    /** Shows the avatar of a user or group: a local contact's photo URI, else its cached avatar, else a placeholder. */
    @JvmStatic
    fun loadAvatar(context: Context, imageView: ImageView, address: String?, isGroup: Boolean) =
        loadAvatar(context, imageView, address, if (isGroup) R.drawable.messaging_icon_04 else R.drawable.unknown_small, isGroup)

    @JvmStatic
    fun loadAvatar(context: Context, imageView: ImageView, address: String?, placeholder: Int, isGroup: Boolean) {
        val uri = when {
            address.isNullOrEmpty() -> null
            address.startsWith("content:") || address.startsWith("file:") -> Uri.parse(address)
            else -> getAvatarFile(context, getAvatarName(context, address, 0, isGroup))
        }
        if (uri != null) imageView.setImageURI(uri) else imageView.setImageResource(placeholder)
    }

    /** Downloads the user's avatar (UserAvatarRequest) into the avatar cache, then runs [onDone] on the main thread. */
    @JvmStatic
    fun downloadAvatar(context: Context, address: String, onDone: Runnable?) {
        val appContext = context.applicationContext
        Thread {
            val values = HashMap<String, String>()
            values["username"] = address.substringBefore('@')
            try {
                val url = ApiRequest.buildFullUrl(appContext, ApiRequest.RequestType.UserAvatarRequest, null, values)
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.setRequestProperty("User-Agent", AddressUtils.getUserAgent(appContext))
                connection.setRequestProperty("X-frSIP-App-Token", MessagingUtils.getInstance().getChatManager().getAppToken())
                if (connection.responseCode == 200) {
                    val file = File(File(appContext.cacheDir, "avatars"), getAvatarName(appContext, address, 0, false))
                    file.parentFile?.mkdirs()
                    connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            } catch (e: Exception) {
                Logger.debug("Exception on downloading avatar. " + e.message)
            }
            if (onDone != null) Handler(Looper.getMainLooper()).post(onDone)
        }.start()
    }
}
