package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class FreeDialogClick implements View.OnClickListener {

    final MainActivity activity;

    FreeDialogClick(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is dismissed on every path: after a purchase starts, after the toast, or after a
     * caught exception.
     */
    public void onClick(View view) {
        purchase:
        {
            try {
                // The purchase call runs only when billingHelper exists and its setup is done. The
                // labelled break skips the toast on that path.
                if (this.activity.billingHelper != null && this.activity.billingHelper.setupDone) {
                    this.activity.billingHelper.launchPurchaseFlow(this.activity, this.activity.lifetimeProduct.getSku(), 202, this.activity.purchaseListener, null);
                    Answers.getInstance().logCustom((new CustomEvent("UI Actions")).putCustomAttribute("Purchase", "Free dialog"));
                    break purchase;
                }

                // Even when startSetup is called here with the setup listener, the toast still shows,
                // because this path does not wait for setup to finish.
                if (this.activity.billingHelper != null) {
                    this.activity.billingHelper.startSetup(this.activity.iabSetupListener);
                }

                Toast.makeText(this.activity, this.activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this.activity, this.activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
            }
        }

        this.activity.currentDialog.dismiss();
    }
}
