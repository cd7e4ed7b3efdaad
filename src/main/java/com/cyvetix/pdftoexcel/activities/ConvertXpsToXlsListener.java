package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Applies the XPS-to-XLS choice to every queued item, then starts processing.
 */
class ConvertXpsToXlsListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    ConvertXpsToXlsListener(MainActivity mainActivity, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The marker is written into both conversion-type fields of every item. An
        // empty queue just processes nothing.
        for (int i = 0; i < activity.selectedFiles.size(); i++) {
            activity.selectedFiles.get(i).setConversionType("XPS2XLS");
            activity.selectedFiles.get(i).setLocalConversionType("XPS2XLS");
        }
        // The queue is processed before the dialog is dismissed and the list is refreshed.
        activity.startConversion();
        dialog.dismiss();
        activity.refreshList();
    }
}
