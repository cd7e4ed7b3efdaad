package com.cyvetix.pdftoexcel.activities;

import android.view.View;

/**
 * Capture button handler.
 */
class ScannerToggleListener implements View.OnClickListener {
    final ScannerActivity activity;

    ScannerToggleListener(ScannerActivity scannerActivity) {
        this.activity = scannerActivity;
    }

    @Override
    public void onClick(View v) {
        // The first tap only arms the capture; the next one takes the picture
        if (!activity.captureArmed) {
            activity.captureArmed = true;
            return;
        }
        // The request flag is set before takePicture so the picture path can see it.
        activity.captureRequested = true;
        activity.takePicture();
    }
}
