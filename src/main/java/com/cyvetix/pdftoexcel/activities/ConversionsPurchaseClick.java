package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

class ConversionsPurchaseClick implements View.OnClickListener {

    final SupportedConversions conversions;

    ConversionsPurchaseClick(SupportedConversions conversions) {
        this.conversions = conversions;
    }

    /**
     * Opens PurchasesActivity on top of SupportedConversions. This has the same effect as
     * ConversionsPurchaseClickListener.
     */
    public void onClick(View view) {
        conversions.startActivity(new Intent(conversions, PurchasesActivity.class));
    }
}
