package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Applies the XPS-to-PDF choice to every queued item, then starts processing.
 */
class ConvertXpsToPdfListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    ConvertXpsToPdfListener(MainActivity mainActivity, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The marker is written into both conversion-type fields of every item. An
        // empty queue just processes nothing.
        for (int i = 0; i < activity.selectedFiles.size(); i++) {
            activity.selectedFiles.get(i).setConversionType("XPS2PDF");
            activity.selectedFiles.get(i).setLocalConversionType("XPS2PDF");
        }
        // The queue is processed before the dialog is dismissed and the list is refreshed.
        activity.startConversion();
        dialog.dismiss();
        activity.refreshList();
    }
}
