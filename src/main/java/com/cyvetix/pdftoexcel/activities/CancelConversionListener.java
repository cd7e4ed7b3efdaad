/*
 * Cancels one entry of the shared pending-file list from a dialog button. The entry's status code
 * picks the branch. Statuses 1 and 10 cancel all upload work and become 8, status 3 cancels all
 * download work and becomes 9, and any other status becomes 7 without cancelling any worker. Each
 * branch logs the cancellation to two analytics services, and also to a paid event for subscribed
 * users. Afterwards the changed entry is saved by job id, a cancelled flag is stored, the list is
 * refreshed and the dialog closes.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class CancelConversionListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Index into TransferState's pending list, fixed when the dialog was built; get throws if the
     * list has since shrunk below it.
     */
    final int position;
    final AlertDialog dialog;

    CancelConversionListener(MainActivity mainActivity, int position, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.position = position;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {

            if (TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 1 || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 10) {
                TransferState.getInstance(activity).getPendingFiles().get(position).setStatus(8);
                TransferState.getInstance(activity).setUploadCancelled(true);
                // The cancelled flag and a zero total count are set before the tagged work is
                // cancelled.
                TransferState.getInstance(activity).setTotalCount(0);
                // Cancelling by tag stops every upload job with that tag, not only this entry's.
                WorkManager.getInstance().cancelAllWorkByTag("upload_worker");
                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Cancelled", "Uploading"));

                activity.analytics.logEvent("A_Conversions", Utils.buildEventParams("Cancelled","Uploading",null,null));
                if(activity.appPreferences.isUserSubscribed()) {
                    Answers.getInstance().logCustom(new CustomEvent("Conversions Paid").putCustomAttribute("Cancelled", "Uploading"));
                    activity.analytics.logEvent("A_Conversions_Paid", Utils.buildEventParams("Cancelled","Uploading",null,null));
                }
            } else if (TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 3) {
                TransferState.getInstance(activity).getPendingFiles().get(position).setStatus(9);
                TransferState.getInstance(activity).setDownloadCancelled(true);
                // Progress is reset to 0 along with the download-cancelled flag before the
                // download work is cancelled.
                TransferState.getInstance(activity).setProgress(0);
                WorkManager.getInstance().cancelAllWorkByTag("download_worker");
                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Cancelled", "Downloading"));

                activity.analytics.logEvent("A_Conversions", Utils.buildEventParams("Cancelled","Downloading",null,null));
                if(activity.appPreferences.isUserSubscribed()) {
                    Answers.getInstance().logCustom(new CustomEvent("Conversions Paid").putCustomAttribute("Cancelled", "Downloading"));
                    activity.analytics.logEvent("A_Conversions_Paid", Utils.buildEventParams("Cancelled","Downloading",null,null));
                }
            } else {
                // Every status not matched above ends here, including one that was already
                // cancelled: an entry at 8 would become 7.
                TransferState.getInstance(activity).getPendingFiles().get(position).setStatus(7);
                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Cancelled", "Converting"));

                activity.analytics.logEvent("A_Conversions", Utils.buildEventParams("Cancelled","Converting",null,null));
                if(activity.appPreferences.isUserSubscribed()) {
                    Answers.getInstance().logCustom(new CustomEvent("Conversions Paid").putCustomAttribute("Cancelled", "Converting"));
                    activity.analytics.logEvent("A_Conversions_Paid", Utils.buildEventParams("Cancelled","Converting",null,null));
                }
            }
            // Saved after the status change so the stored record matches the in-memory entry.
            activity.appPreferences.updateFileByJobId(TransferState.getInstance(activity).getPendingFiles().get(position));
            activity.appPreferences.setFileCanceled(true);
            activity.refreshList();
            dialog.dismiss();

    }
}
