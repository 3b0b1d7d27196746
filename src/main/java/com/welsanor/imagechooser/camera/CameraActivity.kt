package com.welsanor.imagechooser.camera

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import unnamed.StorageDirs
import java.io.File

/**
 * Takes a photo with the camera app and returns it like the image chooser does: extras "images" (paths)
 * and "captions".
 */
class CameraActivity : AppCompatActivity() {
    private var photo: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photo = savedInstanceState?.getString(KEY_PHOTO)?.let { File(it) }
        if (savedInstanceState != null) return
        val file = File(StorageDirs.getImagesDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg")
        photo = file
        val authority = intent.getStringExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE") ?: ""
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        @Suppress("DEPRECATION")
        startActivityForResult(capture, REQUEST_CAPTURE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photo?.let { outState.putString(KEY_PHOTO, it.absolutePath) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photo
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && file != null && file.exists()) {
            setResult(RESULT_OK, Intent()
                .putStringArrayListExtra("images", arrayListOf(file.absolutePath))
                .putStringArrayListExtra("captions", arrayListOf("")))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private companion object {
        const val REQUEST_CAPTURE = 1
        const val KEY_PHOTO = "photo"
    }
}
