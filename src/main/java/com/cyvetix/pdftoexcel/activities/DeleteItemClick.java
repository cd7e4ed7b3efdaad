/*
 * Dialog button handler that deletes the pending file at a fixed list position from stored
 * preferences and from the in-memory TransferState list, then refreshes the list and closes the
 * dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.model.TransferState;

class DeleteItemClick implements View.OnClickListener {

    final MainActivity activity;
    final int position;
    final AlertDialog dialog;

    DeleteItemClick(MainActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The stored row is deleted using the list item before that item is removed, since removal
        // shifts later items into this position.
        if (TransferState.getInstance(this.activity).getPendingFiles().size() > 0) {
            this.activity.appPreferences.deleteFileByNameAndJobId(TransferState.getInstance(this.activity).getPendingFiles().get(this.position));
            TransferState.getInstance(this.activity).getPendingFiles().remove(this.position);
        }

        this.activity.refreshList();
        this.dialog.dismiss();
    }
}
