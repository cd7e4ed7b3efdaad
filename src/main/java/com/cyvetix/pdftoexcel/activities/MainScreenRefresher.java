/*
 * Resets the main screen's result area and then shows or hides the purchase promotion, depending
 * on whether TransferState holds pending files. run() writes straight into MainActivity's views
 * and its resultVisible and errorVisible flags, so it has to run on the thread that owns those
 * views.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import com.cyvetix.pdftoexcel.model.TransferState;

class MainScreenRefresher implements Runnable {
    final MainActivity activity;

    MainScreenRefresher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // The open, share and retry buttons lose their click listeners as well as their
        // visibility, so the reset leaves no result action attached.
        this.activity.resultOpenButton.setOnClickListener(null);
        this.activity.resultShareButton.setOnClickListener(null);
        this.activity.retryButton.setOnClickListener(null);
        this.activity.resultOpenButton.setVisibility(View.GONE);
        this.activity.resultShareButton.setVisibility(View.GONE);
        this.activity.resultLayout.setVisibility(View.GONE);
        this.activity.resultVisible = false;
        this.activity.errorVisible = false;
        // A null list and an empty list both count as no pending files. Only in that case is the
        // promotion shown, at full opacity, with purchase click handlers on both promotion views.
        if (TransferState.getInstance(this.activity).getPendingFiles() == null || TransferState.getInstance(this.activity).getPendingFiles().size() == 0) {
            this.activity.bePromotionView.setVisibility(View.VISIBLE);
            this.activity.bePromotionView.setAlpha(1.0f);
            this.activity.bePromotionView.setOnClickListener(new PurchasesClick(this.activity));
            this.activity.fcPromotionView.setOnClickListener(new PurchasesClick(this.activity));
            // The supported-conversions button appears only for the all-conversions purchase;
            // otherwise it is hidden and keeps any listener it had.
            if (this.activity.appPreferences.isAllConversionsPurchase()) {
                this.activity.supportedConversionsButton.setVisibility(View.VISIBLE);
                this.activity.supportedConversionsButton.setOnClickListener(new OpenConversionsListener(this));
            } else {
                this.activity.supportedConversionsButton.setVisibility(View.GONE);
            }
        }else {
            this.activity.bePromotionView.setVisibility(View.GONE);
            this.activity.fcPromotionView.setOnClickListener(null);
            this.activity.supportedConversionsButton.setOnClickListener(null);
        }
    }
}
