/*
 * Click handler that only dismisses the dialog it was built with; the activity reference it holds
 * plays no part in the click.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    DismissDialogClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
