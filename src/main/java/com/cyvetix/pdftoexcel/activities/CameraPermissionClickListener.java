/*
 * Handles the Ok button of the camera explanation dialog that ScannerClickListener builds: it asks
 * the system for the camera permission on the owner's activity, then closes the dialog itself.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class CameraPermissionClickListener implements View.OnClickListener {

    final ScannerClickListener owner;
    final AlertDialog dialog;

    CameraPermissionClickListener(ScannerClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The outcome reaches the activity's permission result callback under request code 206.
        ActivityCompat.requestPermissions(owner.activity, new String[]{Manifest.permission.CAMERA}, 206);
        dialog.dismiss();
    }
}
