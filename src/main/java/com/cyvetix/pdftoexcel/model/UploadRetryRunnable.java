/*
 * Runs the delayed step of an upload retry by asking the activity to retry the upload.
 */
package com.cyvetix.pdftoexcel.model;

class UploadRetryRunnable implements Runnable {
   final RetryClickListener listener;

   @Override
   public void run() {
      listener.adapter.activity.retryUpload();
   }

   UploadRetryRunnable(RetryClickListener listener) {
      this.listener = listener;
   }
}
