/*
 * Requests the external-storage write permission with request code 204, then dismisses the dialog
 * it came from. The code lets the activity's permission callback tell this request apart from the
 * one StoragePermissionClickListener makes with 200.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class ExternalStoragePermissionClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    ExternalStoragePermissionClickListener(MainActivity activity,
                                           AlertDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                204);

        dialog.dismiss();
    }
}
