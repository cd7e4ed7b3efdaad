/*
 * Tags every selected file with "PDF2DOC" in both conversion-type fields, then starts the
 * conversion, dismisses the dialog and refreshes the activity's list.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class PdfToDocClickListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    PdfToDocClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // An empty selection skips the loop but still reaches startConversion.
        for (int i = 0; i < activity.selectedFiles.size(); i++) {
            activity.selectedFiles.get(i).setConversionType("PDF2DOC");
            activity.selectedFiles.get(i).setLocalConversionType("PDF2DOC");
        }
        // Conversion starts before the dialog closes, and the list is refreshed last.
        activity.startConversion();
        dialog.dismiss();
        activity.refreshList();
    }
}
