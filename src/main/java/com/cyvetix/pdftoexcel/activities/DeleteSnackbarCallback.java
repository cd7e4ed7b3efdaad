/*
 * Finishes a deferred delete once its undo snackbar goes away. Unless undo was tapped, it deletes
 * the file from disk and its stored record, then asks the media scanner to rescan that path so
 * media listings drop it.
 */
package com.cyvetix.pdftoexcel.activities;

import android.media.MediaScannerConnection;

import com.cyvetix.pdftoexcel.model.FileItem;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import com.cyvetix.pdftoexcel.SoapHelper;

class DeleteSnackbarCallback extends Snackbar.Callback {
        final DeleteWithUndoListener owner;
        final FileItem item;

        DeleteSnackbarCallback(DeleteWithUndoListener owner, FileItem item) {
            this.owner = owner;
            this.item = item;
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Any dismissal reason other than the action button, such as a timeout or a swipe,
            // counts as confirming the delete.
            if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                File file = new File(item.getFilePath());
                file.delete();
                owner.activity.appPreferences.deleteFileByNameAndJobId(item);
                try {
                    // An IndexOutOfBoundsException thrown while building or sending the scan
                    // request is ignored, since the file is already gone by then.
                    MediaScannerConnection.scanFile(owner.activity.getApplicationContext(), new String[]{file.getPath()},
                            new String[]{SoapHelper.getMimeType(item)}, null);
                } catch (IndexOutOfBoundsException ignored) {

                }
            }
        }
    }
