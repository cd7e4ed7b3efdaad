/*
 * Handles the convert button. Free users may run only one conversion at a time, and anyone allowed
 * through needs the storage write permission before the file chooser opens. The in-process and
 * canceled flags are re-read from preferences into the activity's fields and then checked. On
 * Android 6.0 and later, a denied permission shows a non-cancelable explanation dialog, and its
 * button, handled by StoragePermissionClickListener, makes the actual request. Older versions
 * grant the permission at install, so the chooser opens directly.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cyvetix.pdftoexcel.R;
import com.google.android.material.snackbar.Snackbar;

class ConvertClickListener implements View.OnClickListener {

    final MainActivity activity;

    ConvertClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Purchased users skip the refresh and keep whatever values the activity last held; they
        // are never blocked below anyway.
        if (!activity.purchased) {
            activity.fileCanceled = activity.appPreferences.isFileCanceled();
            activity.fileInProcess = activity.appPreferences.isFileInProcess();
        }

        // A conversion that was started and then canceled no longer blocks a new one. When one is
        // still running, the snackbar offers an upgrade through UpgradeClickListener instead.
        if (!activity.purchased && activity.fileInProcess && !activity.fileCanceled) {
            Snackbar snackbar = Snackbar.make(activity.rootView,
                    activity.getString(R.string.one_conversion_at_a_time),
                    Snackbar.LENGTH_SHORT);

            snackbar.setAction(activity.getString(R.string.upgrade), new UpgradeClickListener(this));
            snackbar.show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // android 6.0 - check if storage permission is accepted
                int hasFilePermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasFilePermission == PackageManager.PERMISSION_DENIED) {

                    //----Setup dialog view----
                    View view = LayoutInflater.from(activity).inflate(R.layout.storage_dialog_info, null);
                    // build dialog
                    final AlertDialog dialog =
                            new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                                    .setView(view)
                                    .setPositiveButton(activity.getString(R.string.ok_i_understand), null)
                                    .create();
                    // Back and outside touches are both disabled, so the dialog can only close
                    // through its button.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    //---- define ok_i_understand
                    Button ok_i_understand = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // getButton returns the button only after show(), so the listener is attached
                    // here. Replacing the button's handler means the click no longer
                    // auto-dismisses, so StoragePermissionClickListener dismisses the dialog
                    // itself after requesting the permission.
                    ok_i_understand.setOnClickListener(new StoragePermissionClickListener(this, dialog));
                } else {
                    // OK proceed to file chooser
                    activity.openFileChooser();
                }
            } else {
                // lower api version - do not ask for permission
                activity.openFileChooser();
            }
        }
    }
}
