/*
 * On tap, logs a "lifetime" purchase event from the pop-up with the pending-file count as state.
 * It then starts processing the queue and dismisses the activity's current dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import com.cyvetix.pdftoexcel.model.TransferState;

import analytics.billing.report.events.EventLogger;

class FreeConversionClickListener implements View.OnClickListener {
    final MainActivity activity;

    FreeConversionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        EventLogger eventLogger = new EventLogger(activity);
        // The count goes out as text, for example two queued files give "2".
        String state = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());
        eventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "lifetime",
                activity.appPreferences.getStoreOsVersion(), "popUpDialog",
                state, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(),activity.appPreferences.getFirebaseToken());
        // The queue starts before the dialog is dismissed.
        activity.processQueue();
        activity.currentDialog.dismiss();
    }
}
