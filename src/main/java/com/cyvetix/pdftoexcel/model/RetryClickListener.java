/*
 * Retries a failed upload from its row. It spins the retry icon, copies the row's pending item
 * into a new FileItem marked as a fresh running attempt with a new extended job id, logs the retry
 * to Answers and the adapter's analytics, and makes that copy the only selected file. The old
 * entry is dropped from the stored file and uploading lists, and 200 ms later UploadRetryRunnable
 * asks the activity to retry the upload on the main thread.
 */
package com.cyvetix.pdftoexcel.model;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cyvetix.pdftoexcel.Utils;

class RetryClickListener implements View.OnClickListener {
   final FileViewHolder holder;
   final int position;
   final FileListAdapter adapter;

   @Override
   public void onClick(View view) {
      if (this.holder.getAdapterPosition() < 0) {
         return;
      }
      // Spins the retry icon once around its centre.
      RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      animation.setDuration(300L);
      this.holder.retryIcon.startAnimation(animation);
      FileItem item = new FileItem();
      // The copy is a separate object, so the edits below leave the pending entry itself
      // untouched.
      Utils.copyFileItem(TransferState.getInstance(adapter.activity).getPendingFiles().get(this.holder.getAdapterPosition()), item);
      // The copy is marked status 1 with the conversion status "RUNNING", and gets a new timestamp
      // so it is treated as a new attempt.
      item.setStatus(1);
      item.setConversionStatus("RUNNING");
      item.setCreatedAt(System.currentTimeMillis());
      item.setJobId(Utils.getExtendedJobID());
      Answers.getInstance().logCustom(new CustomEvent("UI Actions").putCustomAttribute("Try again (UI)", "List").putCustomAttribute("Try again (Status)", "Upload failed"));
      adapter.analytics.logEvent("A_UI_Actions", Utils.buildEventParams("Try_again_UI", "List", "Try_again_Status", "Upload failed"));
      // Clearing first leaves the copy as the one selected file when the delayed retry runs.
      adapter.activity.selectedFiles.clear();
      adapter.activity.selectedFiles.add(item);
      adapter.preferences.deleteFile(TransferState.getInstance(adapter.activity).getPendingFiles().get(position));
      adapter.preferences.deleteUploading(TransferState.getInstance(adapter.activity).getPendingFiles().get(position));
      (new Handler(adapter.activity.getMainLooper())).postDelayed(new UploadRetryRunnable(this), 200L);
   }

   RetryClickListener(FileListAdapter adapter, FileViewHolder holder, int position) {
      this.adapter = adapter;
      this.holder = holder;
      this.position = position;
   }
}
