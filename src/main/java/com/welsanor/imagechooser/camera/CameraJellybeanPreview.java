/*
 * Shows a legacy Camera preview on a SurfaceView. surfaceCreated starts the preview with the
 * camera given at construction, surfaceChanged stops and restarts it on the same holder, and
 * releaseCamera detaches the display and stops the preview without calling Camera.release, so the
 * caller still owns the camera. Checked exceptions from setPreviewDisplay escape unchecked through
 * rethrow.
 */
package com.welsanor.imagechooser.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kotlin.jvm.internal.Intrinsics;

import unnamed.Logger;

public final class CameraJellybeanPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera camera;
    public final SurfaceHolder holder;

    public CameraJellybeanPreview(Context context, Camera camera) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");

        this.camera = camera;
        final SurfaceHolder holder = this.getHolder();
        Intrinsics.checkNotNullExpressionValue(holder, "getHolder(...)");
        this.holder = holder;
        this.holder.addCallback(this);
        this.holder.setType(3);
    }

    public final void initializeCamera(Camera newCamera) {
        try {
            Logger.info("initializeCamera");
            // The field is replaced even with null, which leaves later calls here as no-ops.
            this.camera = newCamera;
            if (newCamera != null) {
                Camera givenCamera = newCamera;
                givenCamera.setPreviewDisplay(this.getHolder());
            }

            if (this.camera != null) {
                Camera currentCamera = this.camera;
                currentCamera.startPreview();
            }

            if (this.camera != null) {
                Camera focusCamera = this.camera;
                // The focus result goes to onAutoFocus, which ignores it.
                focusCamera.autoFocus((success, camera) -> onAutoFocus(success, camera));
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }

    }

    public final void releaseCamera() {
        try {
            Logger.info("releaseCamera");
            if (this.camera != null) {
                Camera currentCamera = this.camera;
                currentCamera.setPreviewDisplay(null);
            }

            if (this.camera != null) {
                Camera previewCamera = this.camera;
                previewCamera.stopPreview();
            }

            if (this.camera != null) {
                Camera callbackCamera = this.camera;
                callbackCamera.setPreviewCallback(null);
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        Logger.info("surfaceChanged");
        // With no surface nothing is touched, and the preview stays in whatever state it was in.
        if (this.holder.getSurface() == null) {
            Logger.error("preview surface does not exist");

        } else {
            // Stopping can fail when the preview was not running; the error is logged and the
            // restart still runs.
            try {
                if (this.camera != null) {
                    Camera currentCamera = this.camera;
                    currentCamera.stopPreview();
                }
            } catch (Exception stopError) {
                Logger.error(stopError.toString());

            }

            try {
                if (this.camera != null) {
                    Camera e = this.camera;
                    e.setPreviewDisplay(this.holder);
                }

                if (this.camera != null) {
                    Camera previewCamera = this.camera;
                    previewCamera.startPreview();
                }
            } catch (Exception startError) {
                Logger.error(startError.toString());

            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        Logger.info("surfaceCreated");
        this.initializeCamera(this.camera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Logger.info("surfaceDestroyed");
    }

    public static final void onAutoFocus(boolean success, Camera camera) {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is not checked at run time, so the original Throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
