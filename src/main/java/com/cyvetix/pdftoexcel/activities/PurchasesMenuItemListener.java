/*
 * Opens PurchasesActivity over MainActivity with no extras, whichever view was tapped.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

class PurchasesMenuItemListener implements View.OnClickListener {
    final MainActivity activity;

    PurchasesMenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PurchasesActivity.class));
    }
}
