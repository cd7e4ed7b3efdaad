package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

class ConversionsPurchaseClickListener implements View.OnClickListener {

    final SupportedConversions conversions;

    ConversionsPurchaseClickListener(SupportedConversions conversions) {
        this.conversions = conversions;
    }

    /**
     * Same action as ConversionsPurchaseClick: opens PurchasesActivity, leaving
     * SupportedConversions on the back stack.
     */
    public void onClick(View view) {
        conversions.startActivity(new Intent(conversions, PurchasesActivity.class));
    }
}
