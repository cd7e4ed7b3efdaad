/*
 * Starts the scanner screen when its button is tapped, but only once the camera permission is in
 * place. On Android 6.0 and later it launches TakePhotoActivity only if the permission is already
 * granted. Otherwise it shows an explanation dialog whose Ok button, handled by
 * CameraPermissionClickListener, requests the permission. Below 6.0 the permission is granted at
 * install time, so the screen launches directly. Each launch logs the scanner use case to two
 * analytics services.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class ScannerClickListener implements View.OnClickListener {

    /**
     * CameraPermissionClickListener reads this field to request the permission on this activity.
     */
    final MainActivity activity;

    ScannerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(activity, TakePhotoActivity.class);
                activity.startActivity(i);
                Answers.getInstance().logCustom(new CustomEvent("Use cases").putCustomAttribute("Doc input", "Scanner"));
                activity.analytics.logEvent("A_Use_Cases", Utils.buildEventParams("Document_input", "Scanner", null, null));
            } else {

                LayoutInflater inflater = LayoutInflater.from(activity);
                View scrollView = inflater.inflate(R.layout.camera_dialog_info, null);

                // Build the dialog
                AlertDialog alertDialogCamera = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                        .setView(scrollView)
                        .setPositiveButton(activity.getString(R.string.ok_i_understand), null)
                        .create();

                alertDialogCamera.setCancelable(false);
                alertDialogCamera.setCanceledOnTouchOutside(false);
                alertDialogCamera.show();

                // The button exists only after show(). Its listener is set here instead of through
                // the builder so that a tap does not dismiss the dialog automatically, which lets
                // CameraPermissionClickListener request the permission before it dismisses the
                // dialog.
                Button okBut = alertDialogCamera.getButton(AlertDialog.BUTTON_POSITIVE);
                okBut.setOnClickListener(new CameraPermissionClickListener(this, alertDialogCamera));
            }

        } else {
            Intent i = new Intent(activity, TakePhotoActivity.class);
            activity.startActivity(i);
            Answers.getInstance().logCustom(new CustomEvent("Use cases").putCustomAttribute("Doc input", "Scanner"));
            activity.analytics.logEvent("A_Use_Cases", Utils.buildEventParams("Document_input", "Scanner", null, null));
        }

    }

}
