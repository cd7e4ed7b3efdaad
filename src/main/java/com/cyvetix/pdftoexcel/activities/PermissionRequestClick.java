/*
 * Dialog button handler that asks the system for the camera permission on behalf of
 * ScannerActivity and dismisses the dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class PermissionRequestClick implements View.OnClickListener {

    final ScannerActivity activity;
    final AlertDialog dialog;

    PermissionRequestClick(ScannerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The answer comes back to the activity's permission-result callback with request code
        // 203.
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CAMERA}, 203);
        this.dialog.dismiss();
    }
}
