/*
 * Shows the restore_purchase_fail toast on the activity held by the owning
 * PurchasesFinishedListener, which posts this runnable to the main looper.
 */
package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class RestorePurchaseFailRunnable implements Runnable {
    final PurchasesFinishedListener owner;

    RestorePurchaseFailRunnable(PurchasesFinishedListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity, owner.activity.getString(R.string.restore_purchase_fail), Toast.LENGTH_LONG).show();
    }
}
