package com.cyvetix.pdftoexcel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvetix.pdftoexcel.SoapHelper;
import com.cyvetix.pdftoexcel.model.FileViewHolder;
import com.cyvetix.pdftoexcel.model.TransferState;

class JobProgressReceiver extends BroadcastReceiver {

    final MainActivity activity;

    JobProgressReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a job id is ignored; the id is matched against each pending file's
        // job id.
        String jobID = intent.getStringExtra("progress_job_id");
        if (jobID != null) {
            for (int i = 0; i < TransferState.getInstance(activity).getPendingFiles().size(); i++) {
                if (jobID.equals(TransferState.getInstance(activity).getPendingFiles().get(i).getJobId())) {
                    FileViewHolder holder = TransferState.getInstance(activity).getPendingFiles().get(i).getViewHolder();
                    // Files with no bound view holder are skipped, so their progress is not shown.
                    if (holder != null) {

                        // progress_status must be a whole-number string, e.g. "42"; if it is null
                        // or not numeric, Integer.valueOf throws inside onReceive.
                        holder.progressBar.setProgress(Integer.valueOf(intent.getStringExtra("progress_status")));
                        // The total count is set to the percentage reported for the matched job.
                        TransferState.getInstance(activity).setTotalCount(Integer.valueOf(intent.getStringExtra("progress_status")));
                        holder.progressText.setText(intent.getStringExtra("progress_status") + "%");
                    }
                }
            }
        }
        // The row was bound before the upload began: bind it again at its stored status 10, with its bar.
        if (SoapHelper.ACTION_UPLOAD_PROGRESS_INIT.equals(intent.getAction())) {
            activity.updateUi();
        }
    }
}
