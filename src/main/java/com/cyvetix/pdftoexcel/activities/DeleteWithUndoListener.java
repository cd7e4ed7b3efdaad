/*
 * Deletes the pending file at a list position but leaves room to undo. It captures the pending
 * list, removes the entry from memory and from the stored records, then refreshes the list and
 * shows a snackbar. Undo hands the captured list to UndoDeleteClickListener.
 * DeleteSnackbarCallback removes the file on disk only if the snackbar closes without undo.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

class DeleteWithUndoListener implements View.OnClickListener {
    final MainActivity activity;
    final int position;
    final AlertDialog dialog;

    DeleteWithUndoListener(MainActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The list is captured before the removal below so that the undo listener receives it as
        // it stood before this delete.
        final ArrayList items = Utils.copyFileItemArray(TransferState.getInstance(activity).getPendingFiles());
        final FileItem item = new FileItem();
        // The entry's fields are read into a new FileItem before it is removed from the list, and
        // both snackbar handlers work from this object.
        Utils.copyFileItem(TransferState.getInstance(activity).getPendingFiles().get(position), item);
        TransferState.getInstance(activity).getPendingFiles().remove(position);
        activity.appPreferences.deleteFileByNameAndJobId(item);

        activity.refreshList();

        Snackbar snackbar = Snackbar.make(activity.rootView, activity.getString(R.string.file_deleted), Snackbar.LENGTH_SHORT);

        snackbar.setAction(activity.getString(R.string.undo), new UndoDeleteClickListener(this, items, item));

        snackbar.show();
        snackbar.addCallback(new DeleteSnackbarCallback(this, item));

        dialog.dismiss();
    }
}
