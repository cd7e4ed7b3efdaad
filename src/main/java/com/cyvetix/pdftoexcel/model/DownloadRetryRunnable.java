package com.cyvetix.pdftoexcel.model;

/**
 * After a download retry, saves the database and then refreshes the list, in that order, so the
 * refresh reads the saved state.
 */
class DownloadRetryRunnable implements Runnable {
   final RetryDownloadClickListener listener;

   @Override
   public void run() {
      listener.adapter.database.enqueueDownloadWork();
      listener.adapter.activity.refreshList();
   }

   DownloadRetryRunnable(RetryDownloadClickListener listener) {
      this.listener = listener;
   }
}
