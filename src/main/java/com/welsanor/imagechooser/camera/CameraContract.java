/*
 * Gathers camera constants and the two callback contracts used by camera controllers and views.
 * Flash codes 0 off, 1 on and 2 auto match the switch in DefaultCameraController.getFlashModeName,
 * and camera ids are 0 back and 1 front.
 */
package com.welsanor.imagechooser.camera;

import java.io.File;

import unnamed.Startable;

public interface CameraContract {

    CameraDefaults DEFAULTS = CameraDefaults.INSTANCE;

    final class CameraDefaults {

        /**
         * backCameraId and flashOff are left at 0. These statics are not final, and the getters
         * read their current values.
         */
        public static int backCameraId;
        public static int flashOff;
        public static final CameraDefaults INSTANCE = new CameraDefaults();
        public static int frontCameraId = 1;
        public static int flashAuto = 2;
        public static int flashOn = 1;

        public final int getBackCameraId() {
            return backCameraId;
        }

        public final int getFrontCameraId() {
            return frontCameraId;
        }

        public final int getFlashOn() {
            return flashOn;
        }

        public final int getFlashAuto() {
            return flashAuto;
        }

        public final int getFlashOff() {
            return flashOff;
        }
    }

    interface CameraActions extends Startable {
        void takePicture();

        void toggleFlash();

        void switchCamera();
    }

    interface CaptureListener {
        void onPictureSaved(File file);

        void onFlashModeChanged(int flashMode);
    }
}
