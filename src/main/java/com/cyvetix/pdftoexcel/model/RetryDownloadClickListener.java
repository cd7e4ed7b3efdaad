/*
 * Retries a failed download from its row. The row's pending item is copied into a new FileItem
 * with status 3, made TransferState's current file, and swapped for the original in the stored
 * file and downloading lists; the retry is logged to Answers and the adapter's analytics. After
 * 200 ms on the main looper, DownloadRetryRunnable enqueues the download work and refreshes the
 * list.
 */
package com.cyvetix.pdftoexcel.model;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cyvetix.pdftoexcel.Utils;

class RetryDownloadClickListener implements View.OnClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public void onClick(View view) {
      if (this.holder.getAdapterPosition() < 0) {
         return;
      }
      RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      animation.setDuration(300L);
      this.holder.retryIcon.startAnimation(animation);
      FileItem item = new FileItem();
      Utils.copyFileItem(TransferState.getInstance(adapter.activity).getPendingFiles().get(this.holder.getAdapterPosition()), item);
      // Only the status changes; unlike an upload retry, no new job id or creation time is set.
      item.setStatus(3);
      TransferState.getInstance(adapter.activity).setCurrentFile(item);
      // Both deletes read the original from the pending list at the current position before the
      // copy is inserted.
      adapter.preferences.deleteFile(TransferState.getInstance(adapter.activity).getPendingFiles().get(this.holder.getAdapterPosition()));
      adapter.preferences.deleteDownloading(TransferState.getInstance(adapter.activity).getPendingFiles().get(this.holder.getAdapterPosition()));
      adapter.preferences.insertFile(item);
      adapter.preferences.insertDownloading(item);
      Answers.getInstance().logCustom(new CustomEvent("UI Actions").putCustomAttribute("Try again (UI)", "List").putCustomAttribute("Try again (Status)", "Download failed"));
      adapter.analytics.logEvent("A_UI_Actions", Utils.buildEventParams("Try_again_UI", "List", "Try_again_Status", "Download failed"));
      (new Handler(adapter.activity.getMainLooper())).postDelayed(new DownloadRetryRunnable(this), 200L);
   }

   RetryDownloadClickListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
