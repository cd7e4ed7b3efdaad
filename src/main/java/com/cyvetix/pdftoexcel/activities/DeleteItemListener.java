/*
 * Deletes one pending entry chosen in a dialog. It removes the stored record by name and job id,
 * drops the entry from the shared pending list, refreshes the list and closes the dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.model.TransferState;

class DeleteItemListener implements View.OnClickListener {
    final MainActivity activity;
    final int position;
    final AlertDialog dialog;

    DeleteItemListener(MainActivity mainActivity, int position, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.position = position;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The check covers only an empty list; get and remove still need position to be below the
        // size.
        if (TransferState.getInstance(activity).getPendingFiles().size() > 0) {
            // The stored record is deleted first, while the entry is still at position.
            activity.appPreferences.deleteFileByNameAndJobId(TransferState.getInstance(activity).getPendingFiles().get(position));
            TransferState.getInstance(activity).getPendingFiles().remove(position);
        }
        activity.refreshList();
        dialog.dismiss();
    }
}
