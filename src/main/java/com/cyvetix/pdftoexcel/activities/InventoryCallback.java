/*
 * Receives the result of an in-app billing inventory query and copies what the user owns into the
 * activity's stored preferences. Any inventory that arrives goes to the activity's
 * LoadInventoryTask first. On success, three preference flags are then written: subscribed if any
 * listed lifetime SKU is owned, all-conversions if any listed businessextension SKU is owned, and
 * batch conversions if the batch_conversions SKU is owned. On failure the preferences are left as
 * they were, and RestoreFailRunnable is posted to the main thread. The startPurchasesWhenReady
 * flag, shared with MainActivity, makes a successful query open PurchasesActivity once.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.os.Handler;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Inventory;
import com.crashlytics.android.Crashlytics;

// Listener that's called when we finish querying the items and subscriptions we own
class InventoryCallback implements IabHelper.InventoryListener {

    /**
     * Activity whose preferences, startPurchasesWhenReady flag and LoadInventoryTask this callback
     * uses.
     */
    final MainActivity activity;

    InventoryCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs once per inventory query that IabHelper completes, whether it succeeded or failed.
     */
    @Override
    public void onInventoryLoaded(IabResult result, Inventory inventory) {

        if (inventory != null) {
            try{
                // Any exception from creating or starting the task is only logged, so the
                // entitlement checks below still run.
                activity.new LoadInventoryTask().execute(inventory);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
        // On failure no preference is written, so entitlements stored by an earlier successful
        // query stay in force.
        if (result.isFailure()) {
            // handle error here
            activity.startPurchasesWhenReady = false;
            // Posting through a Handler on the main looper runs RestoreFailRunnable on the UI
            // thread, whichever thread delivered this callback.
            new Handler(activity.getMainLooper()).post(new RestoreFailRunnable(this));
        } else {
            // Check if there were previous purchases and that they should be active
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_a") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_b") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_t")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_1") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_2") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_3")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_4") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_5") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_6")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_7") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_8") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_9")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_10") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_11") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_12")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_13") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_14") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_15"))
                activity.appPreferences.setUserSubscribed(true);
            else
                activity.appPreferences.setUserSubscribed(false);

            // Each flag is written as true or false on every successful query, so stored values
            // follow the latest inventory and can be turned off as well as on.
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_a")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_b") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_t")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_1") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_2")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_3") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_4") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_5")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_6") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_7") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_8")
                    || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_9") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_10"))
                activity.appPreferences.setAllConversionsPurchase(true);
            else
                activity.appPreferences.setAllConversionsPurchase(false);

            // Unlike the two checks above, batch conversions is tied to a single SKU with no
            // suffixed variants.
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.batch_conversions"))
                activity.appPreferences.setBatchConversionsPurchase(true);
            else
                activity.appPreferences.setBatchConversionsPurchase(false);
            // inventory verified
            if (activity.startPurchasesWhenReady) {
                // Cleared before starting the activity, so a later successful query does not open
                // PurchasesActivity a second time.
                activity.startPurchasesWhenReady = false;
                activity.startActivity(new Intent(activity, PurchasesActivity.class));
            }
        }
    };
    
}
