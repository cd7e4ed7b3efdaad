/*
 * Click handler that starts PurchasesActivity on top of MainActivity, leaving MainActivity on the
 * back stack.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

class PurchasesClick implements View.OnClickListener {

    final MainActivity activity;

    PurchasesClick(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, PurchasesActivity.class));
    }
}
