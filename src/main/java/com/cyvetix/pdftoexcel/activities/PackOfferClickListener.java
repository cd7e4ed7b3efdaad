package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

/**
 * Holds the SupportedConversions instance, which serves both as the Context for the Intent and as
 * the starting activity.
 */
class PackOfferClickListener implements View.OnClickListener {

    final SupportedConversions conversions;

    PackOfferClickListener(SupportedConversions conversions) {
        this.conversions = conversions;
    }

    /**
     * Same action as PdfToWordOfferClickListener: opens PurchasesActivity, leaving
     * SupportedConversions on the back stack.
     */
    public void onClick(View view) {
        conversions.startActivity(new Intent(conversions, PurchasesActivity.class));
    }
}
