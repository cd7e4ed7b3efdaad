/*
 * Shows a long toast saying the purchase restore failed, using the activity held by the
 * InventoryCallback it was created with.
 */
package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class RestoreFailRunnable implements Runnable {

    final InventoryCallback host;

    RestoreFailRunnable(InventoryCallback host) {
        this.host = host;
    }

    public void run() {
        Toast.makeText(this.host.activity, this.host.activity.getString(R.string.restore_purchase_fail), Toast.LENGTH_LONG).show();
    }
}
