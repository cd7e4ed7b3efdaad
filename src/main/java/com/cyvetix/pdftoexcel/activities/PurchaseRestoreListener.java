package com.cyvetix.pdftoexcel.activities;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.crashlytics.android.Crashlytics;

class PurchaseRestoreListener implements IabHelper.OnIabSetupFinishedListener {

    final MainActivity activity;

    PurchaseRestoreListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // The inventory is queried with the product ids only when the setup succeeded. Any exception is
        // logged to Crashlytics and swallowed, so it never reaches the caller.
        if (result.isSuccess()) {
            try {
                this.activity.billingHelper.queryInventory(true, this.activity.productIds, this.activity.inventoryListener);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
