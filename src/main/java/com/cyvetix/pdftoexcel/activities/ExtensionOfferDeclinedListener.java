package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;

import com.cyvetix.pdftoexcel.model.TransferState;

import analytics.billing.report.events.EventLogger;

/**
 * On the decline button of the extension offer, logs a purchase event for "extension" from the
 * pop-up and dismisses the activity's current dialog.
 */
class ExtensionOfferDeclinedListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExtensionOfferDeclinedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventLogger eventLogger = new EventLogger(activity);
        // The pending-file count is sent as text in the state field, for example three queued
        // files give "3".
        String state = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());
        // Product, source and value are fixed strings here, and the other fields come from stored
        // preferences.
        eventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "extension",
                activity.appPreferences.getStoreOsVersion(), "popUpDialog",
                state, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
        // Closes activity.currentDialog rather than the dialog argument.
        activity.currentDialog.dismiss();
    }
}
