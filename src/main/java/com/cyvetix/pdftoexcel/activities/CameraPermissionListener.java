/*
 * Handles the confirm button of a camera-permission prompt by asking Android for the camera
 * permission on behalf of the photo activity, then closing the prompt.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class CameraPermissionListener implements View.OnClickListener {
        final TakePhotoActivity activity;
        final AlertDialog dialog;

        CameraPermissionListener(TakePhotoActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Android passes request code 203 back, together with the user's answer, to the
            // activity's permission result callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 203);
            dialog.dismiss();
        }
    }
