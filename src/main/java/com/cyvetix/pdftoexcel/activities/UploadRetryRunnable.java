/*
 * Calls MainActivity.processQueue through the RetryUploadListener that posted it, after that
 * listener's 200 ms delay.
 */
package com.cyvetix.pdftoexcel.activities;

class UploadRetryRunnable implements Runnable {
    final RetryUploadListener retryUploadListener;

    UploadRetryRunnable(RetryUploadListener retryUploadListener) {
        this.retryUploadListener = retryUploadListener;
    }

    @Override
    public void run() {
        retryUploadListener.activity.processQueue();
    }
}
