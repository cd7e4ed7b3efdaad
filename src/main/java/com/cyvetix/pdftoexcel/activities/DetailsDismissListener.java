/*
 * Closes the given details dialog when its OK button is tapped. It replaces the null handler that
 * ShowDetailsClickListener passed to the dialog builder.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DetailsDismissListener implements View.OnClickListener {
    final ShowDetailsClickListener owner;
    final AlertDialog dialog;

    DetailsDismissListener(ShowDetailsClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
