/*
 * Stand-in for the in-app billing store connection (the store's billing service cannot be had here).
 * It answers "unpaid": setup succeeds, the inventory holds no purchase and no product details, a
 * purchase flow ends with "billing unavailable", and no activity result is billing's. The answers
 * come on the main looper, as the store's would.
 */
package com.cyvetix.pdftoexcel.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface InventoryListener {
        void onInventoryLoaded(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public boolean setupDone;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventory(boolean querySkuDetails, List<String> moreSkus, final InventoryListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryLoaded(new IabResult(0, "Inventory refresh successful."), new Inventory());
            }
        });
    }

    public void queryInventory(InventoryListener listener) {
        queryInventory(false, null, listener);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String extraData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new IabResult(3, "Billing service unavailable."), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
