/*
 * Swaps the item menu dialog for a details dialog about the pending file at the given position.
 * Name, size, path and last-modified date are read from the shared transfer state's pending list.
 * The OK button gets a DetailsDismissListener, which closes the details dialog when tapped.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.TransferState;

class ShowDetailsClickListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;
    final int position;

    ShowDetailsClickListener(MainActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The menu dialog is dismissed before the new one is built, so only the details dialog
        // stays on screen.
        dialog.dismiss();

        AlertDialog alertDialog;
        // The view is inflated with a null parent because it is handed to the dialog builder,
        // which attaches it to the dialog.
        View detailsView = LayoutInflater.from(activity).inflate(R.layout.details_dialog, null);

        ((TextView) detailsView.findViewById(R.id.details_file_name)).setText(TransferState.getInstance(activity).getPendingFiles().get(position).getName());
        ((TextView) detailsView.findViewById(R.id.details_file_size)).setText(TransferState.getInstance(activity).getPendingFiles().get(position).getSize());
        ((TextView) detailsView.findViewById(R.id.details_file_path)).setText(TransferState.getInstance(activity).getPendingFiles().get(position).getFilePath());
        ((TextView) detailsView.findViewById(R.id.details_last_modified)).setText(TransferState.getInstance(activity).getPendingFiles().get(position).getDate());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle).setView(detailsView).setPositiveButton(activity.getString(R.string.ok), null);

        alertDialog = builder.create();
        alertDialog.show();

        // AlertDialog only returns its buttons once the dialog has been shown, so this listener
        // has to be set after show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DetailsDismissListener(this, alertDialog));
    }
}
