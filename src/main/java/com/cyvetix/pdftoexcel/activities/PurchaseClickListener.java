/*
 * Starts the lifetime purchase flow when billing setup is done. Otherwise it asks the billing
 * helper to query the inventory and shows a service-unavailable toast. Any exception shows the
 * same toast, and the current dialog is dismissed in every case.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class PurchaseClickListener implements View.OnClickListener {
    final MainActivity activity;

    PurchaseClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The flow is launched only after setup is done, and its result goes to the activity's
            // purchaseListener.
            if (activity.billingHelper != null && activity.billingHelper.setupDone) {
                activity.billingHelper.launchPurchaseFlow(activity, activity.lifetimeProduct.getSku(), 202, activity.purchaseListener, null);
                Answers.getInstance().logCustom(new CustomEvent("UI Actions").putCustomAttribute("Purchase", "Free dialog"));
            } else {
                // When billingHelper is null this call throws, and the catch below shows the same
                // toast.
                activity.billingHelper.queryInventory(activity.inventoryListener);
                Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        }
        // Outside the try, so the dialog closes on success and on failure alike.
        activity.currentDialog.dismiss();
    }
}
