/*
 * Starts the in-app purchase of beBaseOffer's SKU once billing setup has finished. Otherwise it
 * restarts setup and tells the user that the service is unavailable.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

/**
 * Buys the be offer. It uses the same readiness check and fallback as the fc offer.
 */
class BeOfferClickListener implements View.OnClickListener {
    final PurchasesActivity activity;

    BeOfferClickListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // 202 is the request code passed to launchPurchaseFlow, and promoBeListener receives
            // the purchase outcome.
            if (activity.billingHelper != null && activity.billingHelper.setupDone) {
                activity.billingHelper.launchPurchaseFlow(activity, activity.beBaseOffer.getSku(), 202, activity.promoBeListener, null);
            } else {
                if (activity.billingHelper != null) {
                    // Setup is retried with queryListener so that a later tap can succeed, but
                    // this tap still gets the toast.
                    activity.billingHelper.startSetup(activity.queryListener);
                }
                Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, such as a null beBaseOffer, ends in the same unavailable toast.
            Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        }
    }
}
