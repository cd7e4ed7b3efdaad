/*
 * Sets up the scanner camera each time the preview surface changes. It picks preview and picture
 * sizes with the activity's size helpers and records the preview aspect ratio. It then chooses a
 * focus mode, sizes the camera view and overlay to the screen width, and starts the preview. All
 * state lives in ScannerActivity fields (camera, previewRatio, focused, readyToCapture), and each
 * callback does nothing to the camera when that field is null. surfaceCreated binds the preview
 * display and turns the flash on, and surfaceDestroyed stops the preview without releasing the
 * camera.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.cyvetix.pdftoexcel.R;

import java.util.List;

@SuppressWarnings("deprecation")
class CameraPreviewCallback implements SurfaceHolder.Callback {

    final ScannerActivity activity;

    CameraPreviewCallback(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // With no camera there is nothing to configure, and readyToCapture is left as it was.
        if (this.activity.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.activity.camera.getParameters();
        Camera.Size optimalSize = this.activity.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), w, h);
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        // Ratio is width over height, for example 1920x1080 gives about 1.78; it is multiplied by
        // the screen width further down to get the view height.
        this.activity.previewRatio = (float) optimalSize.width / optimalSize.height;
        Camera.Size picSize = this.activity.getOptimalPictureSize(parameters.getSupportedPictureSizes(), w, h);
        parameters.setPictureSize(picSize.width, picSize.height);
        // The sizes are applied before the focus modes are read, and the same parameters object is
        // applied a second time once a focus mode has been chosen.
        activity.camera.setParameters(parameters);
        List<String> focusModes = this.activity.camera.getParameters().getSupportedFocusModes();
        // Prefer continuous focus, fall back to auto; without autofocus the preview counts as focused
        if (!this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            this.activity.focused = true;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            // Any exception here is ignored, and then focused is only updated by the no-autofocus
            // branch above.
            this.activity.camera.setAutoFocusMoveCallback(new FocusMovingCallback(this));
        } catch (Exception e) {
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The view is as wide as the screen and as tall as the width times previewRatio, truncated
        // to int: 1080 px times 1.78 gives about 1920 px. The overlay reuses these layout params
        // so both views line up.
        this.activity.cameraView.setLayoutParams(new FrameLayout.LayoutParams(displaymetrics.widthPixels, (int) (displaymetrics.widthPixels * this.activity.previewRatio)));
        this.activity.overlayView.setLayoutParams(this.activity.cameraView.getLayoutParams());
        this.activity.camera.setParameters(parameters);
        try {
            this.activity.camera.startPreview();
        } catch (Exception e) {
            // A failed start releases the camera and clears the field, so later callbacks skip it;
            // readyToCapture is still set to true afterwards.
            this.activity.camera.release();
            this.activity.camera = null;
        }

        this.activity.readyToCapture = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (this.activity.camera != null) {
                // The preview is bound to the activity's stored holder. The flash is switched on
                // with its button drawn pressed, so the UI matches flashOn; an exception leaves
                // the rest of this block undone and is only logged.
                this.activity.camera.setPreviewDisplay(this.activity.surfaceHolder);
                this.activity.setFlash(true);
                this.activity.flashButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rectangle_rounded_shape_clicked));
                this.activity.flashIcon.setImageResource(R.drawable.flash_on_white);
                this.activity.flashOn = true;
            }
        } catch (Exception e) {
            Log.e("CameraApp", "Error setting up preview display", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.activity.camera != null) {
            // Only the preview is stopped; the camera object stays open.
            this.activity.camera.stopPreview();
        }
    }
}
