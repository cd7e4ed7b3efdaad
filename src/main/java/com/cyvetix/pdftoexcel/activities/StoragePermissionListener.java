/*
 * Handles the confirm button of a storage-permission prompt by asking Android for write access to
 * external storage for the main activity, then closing the prompt.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class StoragePermissionListener implements View.OnClickListener {
        final MainActivity activity;
        final AlertDialog dialog;

        StoragePermissionListener(MainActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Android passes request code 201 back, with the user's answer, to the main activity's
            // permission result callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            dialog.dismiss();
        }
    }
