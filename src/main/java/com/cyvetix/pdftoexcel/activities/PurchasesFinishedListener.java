/*
 * Handles the billing inventory result. It caches the lifetime and extension offers and their
 * prices, refreshes the offer views, and stores in appPreferences which purchases the user owns.
 * The SKUs it looks up come from store version numbers kept in preferences. A failed result posts
 * RestorePurchaseFailRunnable to the main thread; a successful one overwrites all three ownership
 * flags.
 */
package com.cyvetix.pdftoexcel.activities;

import android.os.Handler;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Inventory;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.crashlytics.android.Crashlytics;

class PurchasesFinishedListener implements IabHelper.InventoryListener {
    final PurchasesActivity activity;

    PurchasesFinishedListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryLoaded(IabResult result, Inventory inventory) {
        if (inventory != null) {
            try {
                // The stored version is a string parsed to int. A bad value throws
                // NumberFormatException, which the catch logs, and the rest of this block is
                // skipped.
                String fcSku = Utils.getFcSku(Integer.parseInt(activity.appPreferences.getStoreLifetimeVersion()));
                activity.fcBaseOffer = inventory.getSkuDetails(fcSku);
                // If the SKU has no details, getPrice throws here, so the extension offer is not
                // read either.
                TransferState.getInstance(activity).setLifetimePrice(activity.fcBaseOffer.getPrice());

                String beSku = Utils.getBeSku(Integer.parseInt(activity.appPreferences.getStoreExtensionVersion()));
                activity.beBaseOffer = inventory.getSkuDetails(beSku);
                TransferState.getInstance(activity).setExtensionPrice(activity.beBaseOffer.getPrice());
                // This runs only when both offers and both prices were set without error.
                activity.updateOffers();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        if (result.isFailure()) {
            // The toast is posted through a Handler on the main looper so it shows on the UI
            // thread, whichever thread delivers this callback.
            new Handler(activity.getMainLooper()).post(new RestorePurchaseFailRunnable(this));
        } else {
            // Owning the base lifetime SKU or any suffixed variant (_a, _b, _t, or _1 to _15)
            // marks the user subscribed. Otherwise the flag is set false, so it follows the
            // current inventory rather than keeping an earlier true.
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_a") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_b")  || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_t") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_1") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_2") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_3") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_4") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_5") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_6") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_7")  || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_8") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_9") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_10")|| inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_11") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_12") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_13") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_14") || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_15")) {
                activity.appPreferences.setUserSubscribed(true);
            } else {
                activity.appPreferences.setUserSubscribed(false);
            }
            // The same rule applies to the business extension: the base SKU or _a, _b, _t, or _1
            // to _10.
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_a") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_b") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_t") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_1") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_2") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_3") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_4") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_5") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_6") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_7") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_8") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_9") || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_10")) {
                activity.appPreferences.setAllConversionsPurchase(true);
            } else {
                activity.appPreferences.setAllConversionsPurchase(false);
            }
            // Batch conversions have a single SKU, and its flag is also reset when absent.
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.batch_conversions")) {
                activity.appPreferences.setBatchConversionsPurchase(true);
            } else {
                activity.appPreferences.setBatchConversionsPurchase(false);
            }
        }
    }
}
