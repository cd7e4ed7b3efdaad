/*
 * Starts the purchase of fcBaseOffer's SKU with request code 202, reporting to promoFcListener,
 * once billing setup is done. Before then it restarts setup through queryListener and shows the
 * service-unavailable toast.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class FcOfferClickListener implements View.OnClickListener {
    final PurchasesActivity activity;

    FcOfferClickListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.billingHelper != null && activity.billingHelper.setupDone) {
                activity.billingHelper.launchPurchaseFlow(activity, activity.fcBaseOffer.getSku(), 202, activity.promoFcListener, null);
            } else {
                if (activity.billingHelper != null) {
                    // Setup restarts only when a helper exists; a null helper just gets the toast.
                    activity.billingHelper.startSetup(activity.queryListener);
                }
                Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Exceptions, such as fcBaseOffer still being null, fall back to the same toast.
            Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        }
    }
}
