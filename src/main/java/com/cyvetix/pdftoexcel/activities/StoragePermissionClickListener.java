/*
 * After ConvertClickListener's explanation dialog, requests the storage write permission with
 * request code 200, then closes that dialog. The code separates this request from the 204 request
 * in ExternalStoragePermissionClickListener when the result reaches the activity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class StoragePermissionClickListener implements View.OnClickListener {

    final ConvertClickListener parent;
    final AlertDialog dialog;

    StoragePermissionClickListener(ConvertClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(parent.activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200);
        dialog.dismiss();
    }
}
