/*
 * Drives multi-select on the file chooser list. Checking a row whose isSelected() is true also
 * checks or unchecks the rows after it, up to the next such row. The convert action turns the
 * checked rows without that flag into FileItems in activity.recentFiles. It refuses more than 100
 * files, or files whose uploadId differs from a non-null first one, with a toast. On success it
 * returns RESULT_OK and finishes the activity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.DocumentInfo;
import com.cyvetix.pdftoexcel.model.FileItem;

import java.io.File;
import java.util.ArrayList;

class FileSelectionModeListener implements AbsListView.MultiChoiceModeListener {
    final FileChooserListActivity activity;

    FileSelectionModeListener(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        // setStatusBarColor exists only from API 21, so older devices keep their colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mode_convert_deselect_all:
                // Only checked rows are touched, and each uncheck fires onItemCheckedStateChanged
                // for that row.
                for (int i = 0; i < activity.fileAdapter.getCount(); i++) {
                    if (activity.fileListView.isItemChecked(i)) {
                        activity.fileListView.setItemChecked(i, false);
                    }
                }
                return true;
            case R.id.action_mode_convert:
                ArrayList<DocumentInfo> checkedFiles = new ArrayList<>();
                for (int i = 0; i < activity.fileAdapter.getCount(); i++) {
                    if (activity.fileListView.isItemChecked(i)) {
                        // Rows with isSelected() true are never converted; they only cascade
                        // checks to the rows after them.
                        if (!activity.fileAdapter.getItem(i).isSelected()) {
                            DocumentInfo documentInfo = new DocumentInfo();
                            Utils.copyFileChooserItem(activity.fileAdapter.getItem(i), documentInfo);
                            checkedFiles.add(documentInfo);
                        }
                    }
                }
                // Over the limit nothing changes, and returning true keeps the action mode open.
                if (checkedFiles.size() > 100) {
                    Toast.makeText(activity, activity.getString(R.string.one_hundred_files_max), Toast.LENGTH_LONG).show();
                    return true;
                }
                if (checkedFiles.size() > 0) {
                    // If the first file's uploadId is null, no consistency check runs. Example:
                    // ids "a", "a", "b" stop at the third file with the only_one_type toast.
                    if (checkedFiles.get(0).getUploadId() != null) {
                        String uploadId = checkedFiles.get(0).getUploadId();
                        for (int i = 1; i < checkedFiles.size(); i++) {
                            if (!uploadId.equals(checkedFiles.get(i).getUploadId())) {
                                Toast.makeText(activity, activity.getString(R.string.only_one_type), Toast.LENGTH_LONG).show();
                                return true;
                            }
                        }
                    }
                }
                // The list is cleared first so recentFiles holds just this batch.
                activity.recentFiles.clear();
                File file;
                FileItem fileItem;
                for (int i = 0; i < checkedFiles.size(); i++) {
                    // title is used as the directory and type as the file name inside it.
                    String path = checkedFiles.get(i).getTitle();
                    fileItem = new FileItem();
                    fileItem.setName(checkedFiles.get(i).getType());
                    fileItem.setStatus(1);
                    fileItem.setConversionStatus("RUNNING");
                    fileItem.setJobId(Utils.getExtendedJobID());
                    fileItem.setFilePath(path + File.separator + checkedFiles.get(i).getType());
                    // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the
                    // whole name is kept. Example: "sales.q1.pdf" gives "pdf".
                    fileItem.setInputExtension(checkedFiles.get(i).getType().substring(checkedFiles.get(i).getType().lastIndexOf(".") + 1, checkedFiles.get(i).getType().length()));
                    file = new File(fileItem.getFilePath());
                    // File.length() returns 0 for a missing file, so a size is still set.
                    fileItem.setSize(Utils.getReadableSize(file.length()));
                    activity.recentFiles.add(fileItem);
                }

                // The keyboard is hidden and the flag cleared only when searchKeyboardShown was set.
                if (activity.searchKeyboardShown) {
                    FileChooserListActivity.hideKeyboard(activity);
                    activity.searchKeyboardShown = false;
                }
                // The result is set before finish so that the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void onItemCheckedStateChanged(final ActionMode mode, int position, long id, boolean checked) {
        // Example: rows 0 and 3 have isSelected() true. Checking row 0 checks rows 1 and 2 and
        // stops at 3. Rows 1 and 2 are not flagged, so their own callbacks do not cascade further.
        DocumentInfo doc = activity.fileAdapter.getItem(position);
        if (doc.isSelected()) {
            int i = 1;
            while (position + i < activity.fileAdapter.getCount() && !activity.fileAdapter.getItem(position + i).isSelected()) {
                activity.fileListView.setItemChecked(position + i, checked);
                i++;
            }
        }
    }
}
