/*
 * Runs one avatar upload off the main thread and yields true only on confirmed success. The
 * request address comes from ApiRequest with the group's unique_id or the user's username, and the
 * body is a single multipart part named "avatar" holding the file's bytes. Any failure, network or
 * file, yields false.
 */
package unnamed

import android.content.Context
import android.os.AsyncTask
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads a chosen image as the avatar of a group (or of the user) with a multipart POST to the
 * GroupAvatarUpdate (UserAvatarUpdate) address; the server answers `{"success": bool}`.
 */
class ImageUploader(
    context: Context,
    private val image: ChosenImage,
    private val mimeType: String,
    private val isGroup: Boolean,
    private val id: String
) : AsyncTask<Void, Void, Boolean>() {
    /**
     * Holds the application context rather than the one passed in.
     */
    private val context: Context = context.applicationContext

    fun cancel() {
        // true lets the running request be interrupted.
        cancel(true)
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        val type = if (isGroup) ApiRequest.RequestType.GroupAvatarUpdate else ApiRequest.RequestType.UserAvatarUpdate
        val values = HashMap<String, String>()
        values[if (isGroup) "unique_id" else "username"] = id
        // The boundary must not appear in the file's bytes; it is built from the current time.
        val boundary = "----" + System.currentTimeMillis()
        val file = File(image.filePath)
        return try {
            val connection = URL(ApiRequest.buildFullUrl(context, type, null, values)).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            connection.setRequestProperty("User-Agent", AddressUtils.getUserAgent(context))
            connection.setRequestProperty("X-frSIP-App-Token", MessagingUtils.getInstance().getChatManager().getAppToken())
            // Closing the stream sends the body before the response code is read.
            DataOutputStream(connection.outputStream).use { out ->
                out.writeBytes("--$boundary\r\n")
                out.writeBytes("Content-Disposition: form-data; name=\"avatar\"; filename=\"${file.name}\"\r\n")
                out.writeBytes("Content-Type: $mimeType\r\n\r\n")
                file.inputStream().use { it.copyTo(out) }
                // The closing boundary ends with "--", as multipart requires.
                out.writeBytes("\r\n--$boundary--\r\n")
            }
            val code = connection.responseCode
            Logger.log("Avatar upload status code: $code")
            // Needs status 200 and the exact text "success":true with no space after the colon;
            // any other body is false.
            code == 200 && connection.inputStream.bufferedReader().use { it.readText() }.contains("\"success\":true")
        } catch (e: Exception) {
            Logger.debug("Exception on uploading avatar. " + e.message)
            // Every exception, including a missing file, ends as false rather than reaching the
            // caller.
            false
        }
    }
}
