/*
 * Calls the scanner activity's initCamera and then startCameraPreview, in that order, each time it
 * runs.
 */
package com.cyvetix.pdftoexcel.activities;

class ScannerStartRunnable implements Runnable {
    final ScannerActivity activity;

    ScannerStartRunnable(ScannerActivity scannerActivity) {
        this.activity = scannerActivity;
    }

    @Override
    public void run() {
        activity.initCamera();
        activity.startCameraPreview();
    }
}
