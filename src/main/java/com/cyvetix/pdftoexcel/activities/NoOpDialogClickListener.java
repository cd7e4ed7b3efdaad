/*
 * A dialog button listener whose onClick does nothing, so pressing the button only lets the dialog
 * close by itself.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
