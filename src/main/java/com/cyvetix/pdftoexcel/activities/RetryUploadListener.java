/*
 * Retries a failed upload from a dialog. It spins the tapped view, builds a fresh copy of the
 * pending entry and logs the retry. It then makes the copy the activity's only selected file and
 * deletes the old entry's stored file and uploading records. After 200 ms, UploadRetryRunnable
 * calls processQueue. This listener deletes only stored records, not the entry in the pending
 * list.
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

class RetryUploadListener implements View.OnClickListener {
    final View view;
    final MainActivity activity;
    final int position;
    final AlertDialog dialog;

    RetryUploadListener(MainActivity mainActivity, View view, int position, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.view = view;
        this.position = position;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // One full turn about the view's centre, with both pivots at 0.5 of its own size, over 300
        // ms.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        view.startAnimation(anim);
        // The copy gets status 1, the RUNNING status, a new creation time and a new job id, so
        // it is handled as a new item.
        FileItem fileItem = new FileItem();
        // The pending entry is copied first, so the status, time and job id set below overwrite
        // the copied values.
        Utils.copyFileItem(TransferState.getInstance(activity).getPendingFiles().get(position), fileItem);
        fileItem.setStatus(1);
        fileItem.setConversionStatus("RUNNING");
        fileItem.setCreatedAt(System.currentTimeMillis());
        fileItem.setCreatedAt(System.currentTimeMillis());
        fileItem.setJobId(Utils.getExtendedJobID());
        Answers.getInstance().logCustom(new CustomEvent("UI Actions").putCustomAttribute("Try again (UI)", "List").putCustomAttribute("Try again (Status)", "Upload failed"));
        activity.analytics.logEvent("A_UI_Actions", Utils.buildEventParams("Try_again_UI", "List", "Try_again_Status","Upload failed"));
        // The selection is cleared so only the retried copy is queued.
        activity.selectedFiles.clear();
        activity.selectedFiles.add(fileItem);
        // The old records are deleted at once, before the delayed queue run.
        activity.appPreferences.deleteFile(TransferState.getInstance(activity).getPendingFiles().get(position));
        activity.appPreferences.deleteUploading(TransferState.getInstance(activity).getPendingFiles().get(position));
        // The dialog closes on the next line, before processQueue runs 200 ms later on the main
        // thread.
        new Handler(activity.getMainLooper()).postDelayed(new UploadRetryRunnable(this), 200);
        dialog.dismiss();
    }
}
