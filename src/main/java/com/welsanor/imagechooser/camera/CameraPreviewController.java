/*
 * Adds callbacks for preview start and for the chosen preview and picture sizes to the camera
 * actions.
 */
package com.welsanor.imagechooser.camera;

public interface CameraPreviewController extends CameraContract.CameraActions {

    void onPreviewStarted();

    void onPreviewSizeChanged(int width, int height);

    void onPictureSizeChanged(int width, int height);
}
