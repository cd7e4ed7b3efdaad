/*
 * Follows camera focus movement: focused is false while the lens moves and true once it stops,
 * reached through the CameraPreviewCallback that registered it.
 */
package com.cyvetix.pdftoexcel.activities;

import android.hardware.Camera;

class FocusMovingCallback implements Camera.AutoFocusMoveCallback {
    final CameraPreviewCallback cameraPreviewCallback;

    FocusMovingCallback(CameraPreviewCallback cameraPreviewCallback) {
        this.cameraPreviewCallback = cameraPreviewCallback;
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        cameraPreviewCallback.activity.focused = !start;
    }
}
