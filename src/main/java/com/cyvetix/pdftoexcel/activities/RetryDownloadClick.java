/*
 * Retry handler for a failed download in the file list. It spins the clicked view, makes a copy of
 * the item with status 3 the current file, swaps the stored file and downloading rows for the
 * copy, logs the retry to two analytics services, and after 200 ms starts a new download service
 * through DownloadRetryRunnable.
 */
package com.cyvetix.pdftoexcel.activities;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class RetryDownloadClick implements View.OnClickListener {

    final MainActivity activity;
    /**
     * View that is animated, not the one passed to onClick.
     */
    final View view;
    final int position;
    final AlertDialog dialog;

    RetryDownloadClick(MainActivity activity, View view, int position, AlertDialog dialog) {
        this.activity = activity;
        this.view = view;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View clickedView) {
        // Spins the view one full turn around its own centre over 300 ms.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(300L);
        this.view.startAnimation(animation);
        // A copy is made so the list item keeps its fields while the retried record gets the new
        // status.
        FileItem retryItem = new FileItem();
        Utils.copyFileItem(TransferState.getInstance(this.activity).getPendingFiles().get(this.position), retryItem);
        retryItem.setStatus(3);
        TransferState.getInstance(this.activity).setCurrentFile(retryItem);
        // The old rows are removed using the list item before the copy is inserted in both tables.
        this.activity.appPreferences.deleteFile(TransferState.getInstance(this.activity).getPendingFiles().get(this.position));
        this.activity.appPreferences.deleteDownloading(TransferState.getInstance(this.activity).getPendingFiles().get(this.position));
        this.activity.appPreferences.insertFile(retryItem);
        this.activity.appPreferences.insertDownloading(retryItem);
        Answers.getInstance().logCustom((new CustomEvent("UI Actions")).putCustomAttribute("Try again (UI)", "List").putCustomAttribute("Try again (Status)", "Download failed"));
        this.activity.analytics.logEvent("A_UI_Actions", Utils.buildEventParams("Try_again_UI", "List", "Try_again_Status", "Download failed"));
        (new Handler(this.activity.getMainLooper())).postDelayed(new DownloadRetryRunnable(this), 200L);
        this.dialog.dismiss();
    }
}
