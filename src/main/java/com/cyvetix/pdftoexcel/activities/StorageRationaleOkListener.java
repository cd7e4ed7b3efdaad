/*
 * After the storage rationale is accepted, requests WRITE_EXTERNAL_STORAGE with request code 205
 * and closes the dialog. The answer comes back to the activity's onRequestPermissionsResult under
 * that code.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class StorageRationaleOkListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    StorageRationaleOkListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 205);
        dialog.dismiss();
    }
}
