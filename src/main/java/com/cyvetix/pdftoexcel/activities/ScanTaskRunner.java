/*
 * Runnable that starts a new ScanTask, an inner task of the given ScannerActivity, on the stored
 * scan result.
 */
package com.cyvetix.pdftoexcel.activities;

import com.cyvetix.pdftoexcel.scanner.ScanResult;

class ScanTaskRunner implements Runnable {

    final ScannerActivity activity;
    final ScanResult result;

    ScanTaskRunner(ScannerActivity activity, ScanResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void run() {
        this.activity.new ScanTask().execute(this.result);
    }
}
