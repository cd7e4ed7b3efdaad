/*
 * Delayed step of a download retry: replaces the activity's download service with a fresh one,
 * enqueues its download work, and refreshes the list.
 */
package com.cyvetix.pdftoexcel.activities;

import app.download.DownloadFileService;

class DownloadRetryRunnable implements Runnable {

    final RetryDownloadClick parent;

    DownloadRetryRunnable(RetryDownloadClick parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.downloadService = new DownloadFileService(this.parent.activity);
        this.parent.activity.downloadService.enqueueDownloadWork();
        this.parent.activity.refreshList();
    }
}
