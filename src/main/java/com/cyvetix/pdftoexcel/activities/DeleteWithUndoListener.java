package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.FileUtils;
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
        final ArrayList items = FileUtils.copyList(TransferState.getInstance(activity).getPendingFiles());
        final FileItem item = new FileItem();
        FileUtils.copyItem(TransferState.getInstance(activity).getPendingFiles().get(position), item);
        TransferState.getInstance(activity).getPendingFiles().remove(position);
        activity.prefs.addToTrash(item);

        activity.refreshList();

        Snackbar snackbar = Snackbar.make(activity.rootView, activity.getString(R.string.file_deleted), Snackbar.LENGTH_SHORT);

        snackbar.setAction(activity.getString(R.string.undo), new UndoDeleteClickListener(this, items, item));

        snackbar.show();
        snackbar.a(new DeleteSnackbarCallback(this, item));

        dialog.dismiss();
    }
}
