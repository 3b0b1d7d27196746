package com.welsanor.imagechooser.camera

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.welsanor.imagechooser.R
import com.welsanor.imagechooser.activity.PreviewImageActivity
import unnamed.CameraView
import java.io.File

/**
 * The in-app camera (CameraContract's view): DefaultCameraController shows the camera in a CameraJellybeanPreview,
 * the capture button takes the picture, and PreviewImageActivity (caption, rotate) returns it as the image chooser
 * does: extras "images" (paths) and "captions".
 */
class CameraActivity : AppCompatActivity(), CameraView, CameraContract.CaptureListener {
    private lateinit var controller: CameraController
    private var preview: CameraJellybeanPreview? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        DefaultCameraController(this, this, this, "")
        findViewById<View>(R.id.capture).setOnClickListener { controller.takePicture() }
    }

    override fun onResume() {
        super.onResume()
        controller.initializeCamera()
    }

    override fun onPause() {
        controller.releaseCamera()
        super.onPause()
    }

    override fun setCameraListener(listener: CameraController) {
        controller = listener
    }

    override fun getActivity() = this

    override fun onCameraInitialized(camera: Camera?) {
        val container = findViewById<FrameLayout>(R.id.preview)
        container.removeAllViews()
        preview = CameraJellybeanPreview(this, camera).also { container.addView(it) }
    }

    override fun onCameraReleased() {
        preview?.releaseCamera()
    }

    // The screen has no flash button
    override fun onFlashToggled(camera: Camera?) {}

    override fun onFlashModeChanged(flashMode: Int) {}

    override fun onPictureSaved(file: File) {
        val open = Intent(intent).setClass(this, PreviewImageActivity::class.java)
        @Suppress("DEPRECATION")
        startActivityForResult(open.putStringArrayListExtra("images", arrayListOf(file.path)), 0)
    }

    // The preview's send returns the picture to the chat, its cancel goes back to the chat; back takes another
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val cancelled = data!!.getBooleanExtra(PreviewImageActivity.GO_BACK_TO_APP, false)
            setResult(if (cancelled) RESULT_CANCELED else RESULT_OK, data)
            finish()
        }
    }
}
