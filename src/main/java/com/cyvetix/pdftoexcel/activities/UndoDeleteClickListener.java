/*
 * Undo action for a snackbar delete. It puts back the pending list captured before the delete,
 * reinserts the removed item's stored record and refreshes the main activity's list.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.TransferState;

import java.util.ArrayList;

class UndoDeleteClickListener implements View.OnClickListener {
        final DeleteWithUndoListener outer;
        final ArrayList items;
        final FileItem item;

        UndoDeleteClickListener(DeleteWithUndoListener outer, ArrayList items, FileItem item) {
            this.outer = outer;
            this.items = items;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The list set here was captured before the removal, so the item comes back at its old
            // position rather than being appended.
            TransferState.getInstance(outer.activity).setPendingFiles(items);
            outer.activity.appPreferences.insertFile(item);
            outer.activity.refreshList();
        }
    }
