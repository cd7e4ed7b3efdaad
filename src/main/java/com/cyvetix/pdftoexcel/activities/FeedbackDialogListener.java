package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;

import com.cyvetix.pdftoexcel.model.TransferState;

import library.common.analytics.events.EventLogger;

/**
 * Logs the "extension" pop-up choice and closes the upgrade dialog without processing the queue.
 */
class FeedbackDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FeedbackDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventLogger eventLogger = new EventLogger(activity);
        // The pending-file count is sent as the state string. For example, 0 pending files gives
        // "0".
        String state = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());
        eventLogger.log("PDFtoExcel", activity.dataStore.getUserId(), activity.dataStore.getUserEmail(), activity.dataStore.getUserName(), "extension",
                activity.dataStore.getCountryCode(), "popUpDialog",
                state, "0", activity.dataStore.getDeviceId(), activity.dataStore.getAppVersion(), activity.dataStore.getOsVersion());
        activity.upgradeDialog.dismiss();
    }
}
