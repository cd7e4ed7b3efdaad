package com.cyvetix.pdftoexcel.activities;

/**
 * Runs the queue after the delay set by the retry listener.
 */
class RefreshRunnable implements Runnable {
    final RetryUploadListener retryUploadListener;

    RefreshRunnable(RetryUploadListener retryUploadListener) {
        this.retryUploadListener = retryUploadListener;
    }

    @Override
    public void run() {
        retryUploadListener.activity.processQueue();
    }
}
