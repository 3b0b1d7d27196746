package unnamed;

import android.app.Activity;
import android.hardware.Camera;

import com.welsanor.imagechooser.camera.CameraController;

/**
 * The camera screen as DefaultCameraController calls it (written from its calls; the screen is CameraActivity).
 */
public interface CameraView {
    void setCameraListener(CameraController listener);

    void onCameraInitialized(Camera camera);

    void onCameraReleased();

    void onFlashToggled(Camera camera);

    Activity getActivity();
}
