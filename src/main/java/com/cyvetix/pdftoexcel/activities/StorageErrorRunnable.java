/*
 * Shows a storage-unavailable toast and then finishes the ScanTask's activity, ending the scanner
 * screen.
 */
package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class StorageErrorRunnable implements Runnable {

    final ScannerActivity.ScanTask task;

    StorageErrorRunnable(ScannerActivity.ScanTask task) {
        this.task = task;
    }

    public void run() {
        Toast.makeText(this.task.activity, this.task.activity.getResources().getString(R.string.storage_not_available), Toast.LENGTH_LONG).show();
        // The toast still shows after finish, since a toast is not tied to the activity's window.
        this.task.activity.finish();
    }
}
