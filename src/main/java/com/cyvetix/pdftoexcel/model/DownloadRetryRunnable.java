package com.cyvetix.pdftoexcel.model;

/**
 * After a download retry, starts the download work and then refreshes the list, in that order, so the
 * refresh reads the saved state.
 */
class DownloadRetryRunnable implements Runnable {
   final RetryDownloadClickListener listener;

   @Override
   public void run() {
      listener.adapter.downloadService.enqueueDownloadWork();
      listener.adapter.activity.refreshList();
   }

   DownloadRetryRunnable(RetryDownloadClickListener listener) {
      this.listener = listener;
   }
}
