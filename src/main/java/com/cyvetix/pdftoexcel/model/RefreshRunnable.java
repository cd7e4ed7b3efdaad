package com.cyvetix.pdftoexcel.model;

/**
 * A delayed task that asks the callback to reload the list after an upload retry.
 */
class RefreshRunnable implements Runnable {
   final RetryClickListener listener;

   @Override
   public void run() {
      listener.adapter.activity.reloadList();
   }

   RefreshRunnable(RetryClickListener listener) {
      this.listener = listener;
   }
}
