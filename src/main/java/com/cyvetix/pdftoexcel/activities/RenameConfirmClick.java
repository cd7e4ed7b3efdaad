/*
 * Positive-button handler of the rename dialog. When the typed name is free and differs from the
 * original, it renames the pending item in memory, in stored preferences and on disk, asks the
 * media scanner to rescan both paths, and refreshes the list. A name clash keeps the dialog open
 * with a toast, while an unchanged name or a finished rename closes it.
 */
package com.cyvetix.pdftoexcel.activities;

import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.SoapHelper;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;

import java.io.File;

class RenameConfirmClick implements View.OnClickListener {

    /**
     * Gives access to the activity and to the list position the dialog was opened for.
     */
    final RenameDialogClick parent;
    final EditText text;
    /**
     * Base name shown when the dialog opened, used to tell an unchanged name apart from a new one.
     */
    final String fileName;
    final AlertDialog dialog;

    RenameConfirmClick(RenameDialogClick parent, EditText text, String fileName, AlertDialog dialog) {
        this.parent = parent;
        this.text = text;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Proceeds when the name is free or equals the original, so keeping the same name is not
        // treated as a clash.
        if (!Utils.checkIfFilenameExists(this.text.getText().toString(), TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position), this.parent.activity) || this.fileName.equals(this.text.getText().toString())) {
            if (!this.fileName.equals(this.text.getText().toString())) {
                // oldName and the copy's path are taken before the item changes, because setName
                // and setFilePath overwrite them and both are needed afterwards.
                FileItem copy = new FileItem();
                String oldName = TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position).getName();
                Utils.copyFileItem(TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position), copy);
                File oldFile = new File(copy.getFilePath());
                // The typed text has no extension, so the output extension is added back here.
                TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position).setName(this.text.getText().toString() + SoapHelper.getOutputExtenstion(TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position)));
                File outputDir = SoapHelper.getDocumentsStorageDir(this.parent.activity);
                // With no documents directory the rename stops here and a storage toast is shown.
                if (outputDir != null) {
                    File newFile = new File(outputDir, TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position).getName());
                    TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position).setFilePath(newFile.getPath());
                    // A job id of exactly " " selects updateFileByName, keyed on oldName. Any other
                    // job id updates the whole row.
                    if (TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position).getJobId().equals(" ")) {
                        this.parent.activity.appPreferences.updateFileByName(TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position), oldName);
                    } else {
                        this.parent.activity.appPreferences.updateFileByJobId(TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position));
                    }

                    // The file on disk moves only after the stored record is updated to the new
                    // path.
                    oldFile.renameTo(newFile);
                    // Both the new and the old path are scanned, so the media index adds the new
                    // file and drops the old one.
                    MediaScannerConnection.scanFile(this.parent.activity, new String[] {newFile.getPath()}, new String[] {SoapHelper.getMimeType(TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position))}, null);
                    MediaScannerConnection.scanFile(this.parent.activity, new String[] {oldFile.getPath()}, new String[] {SoapHelper.getMimeType(TransferState.getInstance(this.parent.activity).getPendingFiles().get(this.parent.position))}, null);
                    this.parent.activity.refreshList();
                } else {
                    Toast.makeText(this.parent.activity, this.parent.activity.getString(R.string.storage_not_available), Toast.LENGTH_LONG).show();
                }
            }

            this.dialog.dismiss();
        } else {
            Toast.makeText(this.parent.activity, this.parent.activity.getString(R.string.filename_exists), Toast.LENGTH_SHORT).show();
        }

    }
}
