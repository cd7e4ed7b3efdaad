/*
 * Removes the pending file at a list position without offering undo. It deletes the stored record
 * and the in-memory entry, then refreshes the list and closes the dialog. The file on disk is left
 * as it is.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.model.TransferState;

class RemoveItemClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int position;
    final AlertDialog dialog;

    RemoveItemClickListener(MainActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // On an empty pending list nothing is removed, but the list is still refreshed and the
        // dialog still closed.
        if (TransferState.getInstance(activity).getPendingFiles().size() > 0) {
            activity.appPreferences.deleteFileByNameAndJobId(TransferState.getInstance(activity).getPendingFiles().get(position));
            TransferState.getInstance(activity).getPendingFiles().remove(position);
        }
        activity.refreshList();
        dialog.dismiss();
    }
}
