/*
 * Closes the item options dialog and opens a rename dialog prefilled with the item's name without
 * its extension. RenameConfirmClick handles the positive button.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.TransferState;

class RenameDialogClick implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;
    final int position;

    RenameDialogClick(MainActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.rename_dialog, null);
        EditText nameEdit = dialogView.findViewById(R.id.rename_edittext);
        // file name without its extension
        String baseName = TransferState.getInstance(this.activity).getPendingFiles().get(this.position).getName().replaceFirst("\\.[^.]*$", "");
        nameEdit.setText(baseName);
        AlertDialog renameDialog = (new AlertDialog.Builder(this.activity, R.style.AppCompatAlertDialogStyle)).setView(dialogView).setNegativeButton(this.activity.getString(R.string.cancel), null).setPositiveButton(this.activity.getString(R.string.ok), null).create();
        renameDialog.show();
        // Set after show, since getButton returns the button only once the dialog is shown;
        // replacing the default listener lets RenameConfirmClick keep the dialog open on a name
        // clash.
        renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RenameConfirmClick(this, nameEdit, baseName, renameDialog));
    }
}
