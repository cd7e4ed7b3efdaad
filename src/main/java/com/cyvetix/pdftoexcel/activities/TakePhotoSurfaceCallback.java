/*
 * Sets up the TakePhotoActivity's camera as its preview surface is created, resized and destroyed.
 * surfaceCreated attaches the camera to the activity's previewHolder and turns the flash on.
 * surfaceChanged picks preview and picture sizes for the new surface dimensions, chooses a focus
 * mode and starts the preview. surfaceDestroyed stops the preview. Camera, aspect ratio, capture
 * and flash state are fields shared with the activity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.cyvetix.pdftoexcel.R;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.List;

class TakePhotoSurfaceCallback implements SurfaceHolder.Callback {

    final TakePhotoActivity activity;

    TakePhotoSurfaceCallback(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A null camera means none is open, so no parameters are read or set.
        if (activity.camera == null) return;
        Camera.Parameters parameters = activity.camera.getParameters();

        Camera.Size size = activity.findLargestSize(parameters.getSupportedPreviewSizes(), width, height);
        parameters.setPreviewSize(size.width, size.height);
        // Derived from the chosen preview size; for example 1920x1080 gives 1920 / 1080.0 ≈ 1.778.
        activity.targetAspectRatio = size.width / (float) size.height;

        Camera.Size pictureSize = activity.findMatchingSize(parameters.getSupportedPictureSizes(), width, height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        activity.camera.setParameters(parameters);

        // auto focus
        Camera.Parameters appliedParameters = activity.camera.getParameters();
        // Focus modes are read from parameters fetched after the sizes were applied, reflecting
        // what the camera accepted.
        List<String> focusModes = appliedParameters.getSupportedFocusModes();
        // Continuous-video focus is preferred and auto focus is the fallback; if neither is
        // listed, the focus mode stays as it was.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            boolean foundFocusMode = false;
            for (int i = 0; i < focusModes.size(); i++) {
                if (focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    foundFocusMode = true;
                    break;
                }
            }
            if (!foundFocusMode)
                for (int i = 0; i < focusModes.size(); i++) {
                    if (focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        break;
                    }
                }
        } else {
            // Without autofocus hardware no focus mode is chosen and capturing is set to true
            // instead.
            activity.capturing = true;
        }
        // end auto focus
        try {
            activity.camera.setAutoFocusMoveCallback(new AutoFocusMoveCallback(this));
        } catch (Exception ex) {
            // A failure here is only logged, so the parameters are still applied and the preview
            // still starts.
            Crashlytics.logException(ex);
        }
        // The first parameters object still carries the preview and picture sizes, so they are
        // reapplied together with the focus mode.
        activity.camera.setParameters(parameters);
        // end set resolution

        try {
            activity.camera.startPreview();
        } catch (Exception ex) {
            // After a failed start the camera is released and nulled, so later callbacks take
            // their null-camera paths.
            activity.camera.release();
            activity.camera = null;
            Crashlytics.logException(ex);
        }
        activity.readyToCapture = true;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (activity.camera != null) {
                // Uses the activity's previewHolder rather than the holder argument.
                activity.camera.setPreviewDisplay(activity.previewHolder);
                // The button background, icon and flashOn field are updated together to match the
                // flash being switched on.
                activity.setFlashMode(true);
                activity.flashButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rectangle_rounded_shape_clicked));
                activity.flashImage.setImageResource(R.drawable.flash_on_white);
                activity.flashOn = true;
            }
        } catch (IOException e) {
            // An IOException skips the flash setup as well, since those steps come after
            // setPreviewDisplay.
            Log.e("CameraApp", "Error setting up preview display", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (activity.camera != null) {
            // Only stops the preview; the camera stays open.
            activity.camera.stopPreview();
        }
    }
}
