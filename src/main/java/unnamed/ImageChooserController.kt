/*
 * Starts either a camera capture into a new file under folderName or a gallery pick, using the
 * type as the request code, and later turns the result into a local file reported to the listener.
 * choose must run before submit for a capture, because it fixes the target file; the static
 * captureFiles map holds that file for any instance. submit works on a new thread, so the callback
 * runs off the main thread.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Picks an image from the gallery (request code 291) or takes one with the camera (294), then hands a local
 * copy of it to the listener. The activity passes its onActivityResult for these codes to [submit].
 */
class ImageChooserController(
    private val activity: Activity,
    private val type: Int,
    private val folderName: String,
    private val shouldCreateThumbnails: Boolean,
    private val fileProviderAuthority: String?
) {
    private var listener: ImageChooserCallback? = null
    /**
     * Target of the capture started by this instance; null until choose runs with the capture
     * type.
     */
    private var capturedFile: File? = null

    fun setImageChooserListener(listener: ImageChooserCallback) {
        this.listener = listener
    }

    fun choose() {
        val intent: Intent
        // Any type other than 294, 291 included, falls through to the gallery pick.
        if (type == REQUEST_CAPTURE_PICTURE) {
            val folder = File(folderName).apply { mkdirs() }
            val file = File(folder, "IMG_" + System.currentTimeMillis() + ".jpg")
            capturedFile = file
            // Stored by request code in the shared map so that a new controller can still find the
            // file in submit.
            captureFiles[type] = file
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // A capture needs a non-null authority; a null one throws here.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, fileProviderAuthority!!, file))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        activity.startActivityForResult(intent, type)
    }

    fun submit(requestCode: Int, data: Intent?) {
        Thread {
            try {
                // No result code is checked: if the camera wrote nothing, the file does not exist
                // and the listener gets an error.
                val file = if (requestCode == REQUEST_CAPTURE_PICTURE) {
                    capturedFile ?: captureFiles[requestCode]
                } else {
                    // A pick without a data URI gives null and so also ends in onError.
                    data?.data?.let { copyToFolder(it) }
                }
                if (file == null || !file.exists()) {
                    listener?.onError("Couldn't process no file")
                } else {
                    listener?.onImageChosen(ChosenImage(file.absolutePath))
                }
            } catch (e: Exception) {
                listener?.onError(e.message ?: e.toString())
            }
        }.start()
    }

    private fun copyToFolder(uri: Uri): File {
        val folder = File(folderName).apply { mkdirs() }
        val file = File(folder, "IMG_" + System.currentTimeMillis() + ".jpg")
        // A null stream throws, which submit's catch reports as an error.
        activity.contentResolver.openInputStream(uri)!!.use { input ->
            FileOutputStream(file).use { output -> input.copyTo(output) }
        }
        return file
    }

    companion object {
        const val REQUEST_PICK_PICTURE = 291
        const val REQUEST_CAPTURE_PICTURE = 294

        // The camera may recreate the activity, and with it this chooser: keep the file it writes to.
        private val captureFiles = HashMap<Int, File>()
    }
}
