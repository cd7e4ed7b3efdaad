/*
 * Starts the purchase of activeOffer's SKU with request code 202, reporting to activeListener,
 * once billing setup is done. Until then it restarts setup with queryListener and shows a
 * service-unavailable toast.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

/**
 * Buys activeOffer through activeListener, the same as the promotion offer itself.
 */
class PromotionOfferButtonClickListener implements View.OnClickListener {
    final PurchasesActivity activity;

    PromotionOfferButtonClickListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {
            if (activity.billingHelper != null && activity.billingHelper.setupDone) {
                // activeOffer and activeListener are read at click time, so the purchase uses
                // whatever offer the activity holds at that moment.
                activity.billingHelper.launchPurchaseFlow(activity, activity.activeOffer.getSku(), 202, activity.activeListener, null);
            } else {
                if (activity.billingHelper != null) {
                    activity.billingHelper.startSetup(activity.queryListener);
                }
                Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception here, such as a null activeOffer, gives the same toast.
            Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        }
    }
}
