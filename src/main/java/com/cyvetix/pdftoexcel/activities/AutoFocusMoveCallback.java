package com.cyvetix.pdftoexcel.activities;

import android.hardware.Camera;

class AutoFocusMoveCallback implements Camera.AutoFocusMoveCallback {

    final TakePhotoSurfaceCallback owner;

    AutoFocusMoveCallback(TakePhotoSurfaceCallback owner) {
        this.owner = owner;
    }

    public void onAutoFocusMoving(boolean moving, Camera camera) {
        // capturing is false while focus moves and turns true once focus settles.
        this.owner.activity.capturing = !moving;
    }
}
