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
        // iabHelper.a is called with the product ids only when result.d() holds. Any exception is
        // logged to Crashlytics and swallowed, so it never reaches the caller.
        if (result.d()) {
            try {
                this.activity.iabHelper.a(true, this.activity.productIds, this.activity.inventoryListener);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
