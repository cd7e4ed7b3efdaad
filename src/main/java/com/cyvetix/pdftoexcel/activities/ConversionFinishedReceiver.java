package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvetix.pdftoexcel.model.TransferState;

class ConversionFinishedReceiver extends BroadcastReceiver {

    final MainActivity activity;

    ConversionFinishedReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateUi();
        String status = intent.getStringExtra("intent_status");
        boolean failed = status != null && status.equals("failed");
        // The result code is set to RESULT_CANCELED, which is seen by later receivers only when
        // this broadcast is sent as an ordered one.
        setResultCode(Activity.RESULT_CANCELED);

        // The result is shown only when no status dialog is visible, the job did not fail, and the
        // download was not cancelled.
        if ((activity.statusDialog == null || !activity.statusDialog.isShowing())
                && !failed && !TransferState.getInstance(activity).isDownloadCancelled()) {
            activity.showConversionResult();

        }

        // The download-cancelled flag is always cleared afterwards, so it affects only the next finished
        // broadcast.
        TransferState.getInstance(activity).setDownloadCancelled(false);
    }
}
