/*
 * Drives the legacy Camera API for a CameraView. It opens the camera for the current direction,
 * picks preview and picture sizes near the screen's aspect ratio, and applies focus, flash and
 * rotation before telling the view and the CaptureListener. Flash choices are remembered per
 * direction and restored on each initializeCamera. switchCamera releases the camera and opens it
 * again, and the JPEG from takePicture is written to a timestamped file by savePicture. One exact
 * device model gets extra autofocus calls and a reset of flash to off after each capture.
 */
package com.welsanor.imagechooser.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.CameraView;
import unnamed.Logger;
import unnamed.StorageDirs;

public final class DefaultCameraController
        implements CameraController {

    public Camera camera;
    public int cameraDirection;
    public int flashMode;
    /**
     * Indexed by cameraDirection (0 back, 1 front), starting as back auto and front off.
     */
    public int[] flashModes;

    public final CameraContract.CaptureListener listener;

    public final String customFilePath;

    public final Camera.PictureCallback pictureCallback;

    public final CameraView view;

    public final Context context;

    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    public DefaultCameraController(Context context, CameraView view, CameraContract.CaptureListener listener, String customFilePath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(customFilePath, "customFilePath");
        this.listener = listener;
        this.customFilePath = customFilePath;
        this.cameraDirection = CameraContract.DEFAULTS.getBackCameraId();
        this.flashMode = CameraContract.DEFAULTS.getFlashAuto();
        this.flashModes = new int[]{CameraContract.DEFAULTS.getFlashAuto(), CameraContract.DEFAULTS.getFlashOff()};
        this.view = view;
        this.context = context;
        // The view gets this controller as its listener before pictureCallback is assigned on the
        // next line.
        this.view.setCameraListener(this);
        this.pictureCallback = (data, camera) -> savePicture(DefaultCameraController.this, data, camera);
    }

    @Override
    public void toggleFlash() {
        // Only the back camera cycles flash: (mode+1)%3 runs auto 2 to off 0 to on 1 to auto 2.
        if (this.camera != null && this.cameraDirection == 0) {
            this.flashMode = (++this.flashMode) % 3;
            Logger.info("toggleFlash, flashMode: " + this.flashMode);
            // The name is "" when the mode is unsupported or no camera is open. The parameters are
            // then left alone, but the new code is still stored and reported.
            String flashMode = this.getFlashModeName(this.flashMode);
            Camera.Parameters params = null;
            this.flashModes[this.cameraDirection] = this.flashMode;
            String modes = flashMode;
            PackageManager packageManager = this.context.getPackageManager();
            if (packageManager.hasSystemFeature("android.hardware.camera.flash")) {
                if (this.camera != null && !Intrinsics.areEqual(modes, "")) {

                    Camera currentCamera = this.camera;
                    if (this.camera != null) {
                        params = currentCamera.getParameters();
                    }

                    if (params != null) {
                        params.setFlashMode(modes);
                    }


                    Camera cameraToUpdate = this.camera;
                    cameraToUpdate.setParameters(params);
                }
            }

            if (this.listener != null) {
                CameraContract.CaptureListener captureListener = this.listener;
                captureListener.onFlashModeChanged(this.flashMode);
            }

            if (this.isSpecialDevice()) {
                this.view.onFlashToggled(this.camera);
                if (this.camera != null) {
                    Camera focusCamera = this.camera;
                    focusCamera.autoFocus((success, cam) -> onFlashToggleFocus(success, cam));
                }

            }
        }
    }

    @Override
    public void takePicture() {
        Logger.info("takePicture");
        if (this.camera != null) {
            Camera currentCamera = this.camera;
            // Null shutter and raw callbacks mean only the JPEG data reaches pictureCallback.
            currentCamera.takePicture(null, null, this.pictureCallback);
        }

    }

    @Override
    public void switchCamera() {
        if (this.context.getPackageManager().hasSystemFeature("android.hardware.camera.front")) {
            // Flips between 0 and 1, then releases and reopens so sizes, flash and orientation are
            // chosen again for the other camera.
            this.cameraDirection = (++this.cameraDirection) % 2;
            Logger.info("switchCamera, cameraDirection: " + this.cameraDirection);
            this.reinitializeCamera();
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast toast = Toast.makeText(this.context, "Front camera not available", 0);
            toast.show();
        }

    }

    @Override
    public void initializeCamera() {
        try {
            Logger.info("initializeCamera");
            // Camera.open throws when the camera cannot be opened; rethrow passes that on to the
            // caller.
            this.camera = this.openCamera(this.getCameraIndex(this.cameraDirection));
            this.applyDisplayOrientation();
            Camera.Parameters params = null;
            if (this.camera != null) {
                params = this.camera.getParameters();
            }

            this.configureFocusMode(params);
            List<Camera.Size> previewSizes = null;
            if (params != null) {
                previewSizes = params.getSupportedPreviewSizes();
            }

            List<Camera.Size> pictureSizes = null;
            if (params != null) {
                pictureSizes = params.getSupportedPictureSizes();
            }

            // Preview and picture sizes are both matched against the screen's pixel width and
            // height, not against the view's size.
            Camera.Size optimalPreviewSize = this.getOptimalSize(previewSizes, this.context.getResources().getDisplayMetrics().widthPixels, this.context.getResources().getDisplayMetrics().heightPixels);
            Logger.info("optimalPreviewSize.width: " + (optimalPreviewSize != null ? optimalPreviewSize.width : null) + ", optimalPreviewSize.height: " + (optimalPreviewSize != null ? optimalPreviewSize.height : null));
            Camera.Size optimalPictureSize = this.getOptimalSize(pictureSizes, this.context.getResources().getDisplayMetrics().widthPixels, this.context.getResources().getDisplayMetrics().heightPixels);
            Logger.info("optimalPictureSize.width: " + (optimalPictureSize != null ? optimalPictureSize.width : null) + ", optimalPictureSize.height: " + (optimalPictureSize != null ? optimalPictureSize.height : null));
            if (optimalPreviewSize != null && params != null) {
                params.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
            }

            if (optimalPictureSize != null && params != null) {
                params.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
            }

            // Restores the remembered flash mode for this direction, so each camera keeps its own
            // setting across switches.
            this.flashMode = this.flashModes[this.cameraDirection];
            String flashModeName = this.getFlashModeName(this.flashMode);
            if (params != null && !Intrinsics.areEqual(flashModeName, "")) {
                params.setFlashMode(flashModeName);
            }

            if (params != null) {
                // Sets the JPEG rotation from the current display rotation, so saved pictures
                // match what the user saw.
                params.setRotation(this.getImageRotation());
            }

            if (this.camera != null) {
                this.camera.setParameters(params);
            }

            if (this.listener != null) {
                this.listener.onFlashModeChanged(this.flashMode);
            }

            // The view is told only after all parameters are applied, and the special model then
            // gets one autofocus pass whose result is ignored.
            this.view.onCameraInitialized(this.camera);
            if (this.isSpecialDevice()) {
                if (this.camera != null) {
                    this.camera.autoFocus((success, cam) -> onInitialFocus(success, cam));
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public void releaseCamera() {
        Logger.info("releaseCamera");
        // The view is told first, then the camera is released and the field cleared, so later
        // calls that check for null do nothing.
        this.view.onCameraReleased();
        if (this.camera != null) {
            Camera currentCamera = this.camera;
            currentCamera.release();
        }

        this.camera = null;
    }

    @Override
    public void start() {
        // start only reapplies display orientation, which does nothing until a camera is open.
        this.applyDisplayOrientation();
    }

    public static final void onInitialFocus(boolean success, Camera cam) {

    }

    public static final void onFlashToggleFocus(boolean success, Camera cam) {
    }


    /**
     * Runs on the camera's JPEG callback. If a write fails, the error is logged and neither
     * listener call nor flash reset happens.
     */
    public static final void savePicture(DefaultCameraController controller, byte[] data, Camera camera) {
        File file = controller.createImageFile();

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.close();
            CameraContract.CaptureListener captureListener = controller.listener;
            if (captureListener != null) {
                captureListener.onPictureSaved(file);
            }

            // On the special model flash drops to off after every capture, and the change is
            // reported through onFlashModeChanged.
            if (controller.isSpecialDevice()) {
                controller.flashMode = CameraContract.DEFAULTS.getFlashOff();
            }

            String modes = controller.getFlashModeName(controller.flashMode);
            PackageManager packageManager = controller.context.getPackageManager();
            if (packageManager.hasSystemFeature("android.hardware.camera.flash") && camera != null && !Intrinsics.areEqual(modes, "")) {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null) {
                    parameters.setFlashMode(modes);
                }

                camera.setParameters(parameters);
            }

            captureListener = controller.listener;
            if (captureListener != null) {
                captureListener.onFlashModeChanged(controller.flashMode);
            }
        } catch (FileNotFoundException error) {
            Logger.error(error.toString());
        } catch (IOException error) {
            Logger.error(error.toString());
        }
    }

    public final void reinitializeCamera() {
        Logger.info("reInitializeCamera");
        this.releaseCamera();
        this.initializeCamera();
    }

    public final int getCameraIndex(int direction) {
        // Maps the back id 0 to index 0 and any other direction to 1.
        return direction == CameraContract.DEFAULTS.getBackCameraId() ? 0 : 1;
    }

    public final int getImageRotation() {
        Activity activity = this.view.getActivity();
        if (activity == null) {
            return 0;
        } else {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraDirection, camInfo);
            int rotation = this.view.getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            // Display rotation codes 1, 2 and 3 become 90, 180 and 270 degrees, and anything else
            // stays 0.
            switch (rotation) {
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
            }

            // Example: back camera with orientation 90 and display rotation 1 gives
            // (90+360-90)%360 = 0; front camera with orientation 270 and rotation 0 gives 270.
            return camInfo.facing == 1 ? (camInfo.orientation + 360 + degrees) % 360 : (camInfo.orientation + 360 - degrees) % 360;
        }
    }

    public final int getDisplayOrientation() {
        Activity activity = this.view.getActivity();
        if (activity == null) {
            return 0;
        } else {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraDirection, camInfo);
            int rotation = this.view.getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
            }

            // For the front camera the angle is mirrored. Example: front orientation 270 with
            // rotation 0 gives (360-270)%360 = 90, and back orientation 90 with rotation 0 gives
            // 90.
            return camInfo.facing == 1 ? (360 - (camInfo.orientation + degrees) % 360) % 360 : (camInfo.orientation - degrees + 360) % 360;
        }
    }


    public final boolean supportsFlashMode(String mode) {
        // Reads the parameters again on each call. No camera or no supported-mode list returns
        // false.
        Camera.Parameters parameters = this.camera != null ? this.camera.getParameters() : null;
        List modes = parameters != null ? parameters.getSupportedFlashModes() : null;
        if (modes == null) {
            return false;
        } else {
            Iterator iterator = modes.iterator();
            String flashMode;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                flashMode = (String) iterator.next();
            } while (!Intrinsics.areEqual(flashMode, mode));

            return true;
        }
    }

    public final void configureFocusMode(Camera.Parameters para) {
        List supportedFocusModes = null;
        if (para != null) {
            supportedFocusModes = para.getSupportedFocusModes();
        }

        Logger.info("supportedFocusModes: " + supportedFocusModes);
        // Preference order is continuous-picture, fixed, infinity, then the first listed mode;
        // with null parameters nothing is set.
        if (supportedFocusModes != null && supportedFocusModes.contains("continuous-picture")) {
            para.setFocusMode("continuous-picture");
        } else if (supportedFocusModes != null && supportedFocusModes.contains("fixed")) {
            para.setFocusMode("fixed");
        } else if (supportedFocusModes != null && supportedFocusModes.contains("infinity")) {
            para.setFocusMode("infinity");
        } else if (para != null) {
            para.setFocusMode(supportedFocusModes != null ? (String) supportedFocusModes.get(0) : null);
        }

        Logger.debug("selected focus mode: " + (para != null ? para.getFocusMode() : null));
    }

    public final Camera.Size getOptimalSize(List<? extends Camera.Size> sizes, int w, int h) {
        // Example: a 1080x1920 portrait screen gives aspectRatio 0.5625 and targetHeight 1080. A
        // 1920x1080 size has ratio 1.78, fails the 0.05 tolerance, and can then be picked only by
        // the second pass.
        double aspectRatio = (double) w / (double) h;
        if (sizes == null) {
            return null;
        } else {
            double ASPECT_TOLERANCE = 0.05;
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;
            int targetHeight = Math.min(w, h);
            Logger.info("getOptimalSize, input w: " + w + ", h: " + h + ", targetHeight: " + targetHeight);

            Iterator<? extends Camera.Size> iterator;
            Camera.Size size;
            // The for update assigns optimalSize = size, and losing candidates are reset to
            // optimalSize first, so the best so far changes only on a strictly smaller height
            // difference and the first of any ties wins.
            for (iterator = sizes.iterator(); iterator.hasNext(); optimalSize = size) {
                size = iterator.next();
                double ratio = (double) size.width / (double) size.height;
                if (!(Math.abs(ratio - aspectRatio) > ASPECT_TOLERANCE) && (double) Math.abs(size.height - targetHeight) < minDiff) {
                    minDiff = (double) Math.abs(size.height - targetHeight);
                } else {
                    size = optimalSize;
                }
            }

            // When no size is within the ratio tolerance, the pick falls back to height closeness
            // alone; an empty list returns null.
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;

                for (iterator = sizes.iterator(); iterator.hasNext(); optimalSize = size) {
                    size = iterator.next();
                    if ((double) Math.abs(size.height - targetHeight) < minDiff) {
                        minDiff = (double) Math.abs(size.height - targetHeight);
                    } else {
                        size = optimalSize;
                    }
                }
            }

            return optimalSize;
        }
    }

    public final File createImageFile() {
        // The name has one-second resolution, so two captures within the same second map to the
        // same path.
        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        File imageFile;
        // An empty customFilePath falls back to the StorageDirs images directory.
        if (!(this.customFilePath.length() == 0)) {
            imageFile = new File(this.customFilePath + File.separator + timeStamp + ".jpg");
        } else {
            imageFile = new File(StorageDirs.getImagesDirectory().getPath() + File.separator + timeStamp + ".jpg");
        }

        return imageFile;
    }

    @Override
    public Camera getCamera() {
        return this.camera;
    }

    public final boolean isSpecialDevice() {
        // Matches one exact Build.MODEL string only.
        return Intrinsics.areEqual(Build.MODEL, "CP-F03a-KK");
    }

    public final String getFlashModeName(int flash) {
        String mode = "";
        // 0 maps to off, 1 to on and any other value to auto, each only if the open camera lists
        // it; otherwise the result is "".
        switch (flash) {
            case 0:
                if (supportsFlashMode("off")) {
                    mode = "off";
                }
                break;
            case 1:
                if (supportsFlashMode("on")) {
                    mode = "on";
                }
                break;
            default:
                if (supportsFlashMode("auto")) {
                    mode = "auto";
                }
        }

        return mode;
    }

    public final void applyDisplayOrientation() {
        if (this.camera != null) {
            Camera currentCamera = this.camera;
            currentCamera.setDisplayOrientation(this.getDisplayOrientation());
        }

    }

    public final Camera openCamera(int cameraDirection) throws Exception {
        Logger.info("Camera.open(cameraDirection: " + cameraDirection + ')');
        Camera openedCamera = Camera.open(cameraDirection);
        Intrinsics.checkNotNullExpressionValue(openedCamera, "open(...)");
        return openedCamera;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
