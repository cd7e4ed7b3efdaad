/*
 * Snackbar action that opens PurchasesActivity, started from the activity held by the
 * ConvertClickListener that created it.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

class UpgradeClickListener implements View.OnClickListener {

    final ConvertClickListener parent;

    UpgradeClickListener(ConvertClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        Intent purchaseIntent = new Intent(parent.activity, PurchasesActivity.class);
        parent.activity.startActivity(purchaseIntent);
    }
}
