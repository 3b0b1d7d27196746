/*
 * Adds access to the open Camera and its open and release steps to the camera actions.
 */
package com.welsanor.imagechooser.camera;

import android.hardware.Camera;

public interface CameraController extends CameraContract.CameraActions {

    Camera getCamera();

    void initializeCamera();

    void releaseCamera();

}
