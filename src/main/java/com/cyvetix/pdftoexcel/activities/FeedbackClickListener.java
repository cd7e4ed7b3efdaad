package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import com.cyvetix.pdftoexcel.model.TransferState;

import library.common.analytics.events.EventLogger;

/**
 * Logs the "lifetime" pop-up choice, then processes the queue and closes the upgrade dialog.
 */
class FeedbackClickListener implements View.OnClickListener {
    final MainActivity activity;

    FeedbackClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        EventLogger eventLogger = new EventLogger(activity);
        // The pending-file count is sent as the state string. For example, 3 pending files gives
        // "3".
        String state = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());
        eventLogger.log("PDFtoExcel", activity.dataStore.getUserId(), activity.dataStore.getUserEmail(), activity.dataStore.getUserName(), "lifetime",
                activity.dataStore.getCountryCode(), "popUpDialog",
                state, "0", activity.dataStore.getDeviceId(), activity.dataStore.getAppVersion(),activity.dataStore.getOsVersion());
        // The queue is processed only after the event is logged.
        activity.processQueue();
        activity.upgradeDialog.dismiss();
    }
}
