package com.cyvetix.pdftoexcel.activities;

import android.hardware.Camera;

class AutoFocusMoveCallback implements Camera.AutoFocusMoveCallback {

    final CameraPreviewCallback3 owner;

    AutoFocusMoveCallback(CameraPreviewCallback3 owner) {
        this.owner = owner;
    }

    public void onAutoFocusMoving(boolean moving, Camera camera) {
        // processingFrame is true while focus moves, so CameraPreviewCallback2 skips frames until
        // focus settles and this flips it back to false.
        this.owner.activity.processingFrame = moving ^ true;
    }
}
