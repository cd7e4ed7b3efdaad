package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

/**
 * The stored SupportedConversions is used both as the Intent's Context and as the activity doing
 * the start.
 */
class PdfToWordOfferClickListener implements View.OnClickListener {

    final SupportedConversions conversions;

    PdfToWordOfferClickListener(SupportedConversions conversions) {
        this.conversions = conversions;
    }

    /**
     * Opens PurchasesActivity on top of SupportedConversions. This has the same effect as
     * PackOfferClickListener.
     */
    public void onClick(View view) {
        // No intent flags are set, so each click pushes a new PurchasesActivity onto the back
        // stack.
        conversions.startActivity(new Intent(conversions, PurchasesActivity.class));
    }
}
