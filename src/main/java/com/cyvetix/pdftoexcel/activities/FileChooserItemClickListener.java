/*
 * Handles a tap in the file chooser list: for an item that is not already selected, it builds a
 * FileItem for that file, makes it the only entry in the activity's recent-files list, sets
 * RESULT_OK, hides the search keyboard if shown and finishes the activity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.FileItem;

import java.io.File;

class FileChooserItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FileChooserListActivity activity;

  FileChooserItemClickListener(FileChooserListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Taps on selected items are ignored entirely.
    if (!activity.displayedFiles.get(position).isSelected())
    {
      String directory = activity.displayedFiles.get(position).getTitle();
      activity.displayedFiles.get(position).getType().substring(0, activity.displayedFiles.get(position).getType().lastIndexOf('.'));
      activity.setResult(Activity.RESULT_OK);
      FileItem fileItem = new FileItem();
      fileItem.setName(activity.displayedFiles.get(position).getType());
      fileItem.setStatus(1);
      fileItem.setConversionStatus("RUNNING");
      fileItem.setJobId(Utils.getExtendedJobID());
      // The path joins the item's title, used as the directory, with its type string, used as the
      // file name.
      fileItem.setFilePath(directory + File.separator + activity.displayedFiles.get(position).getType());
      fileItem.setSize(Utils.getReadableSize(new File(fileItem.getFilePath()).length()));
      // The extension is everything after the last dot, e.g. "report.pdf" gives "pdf".
      fileItem.setInputExtension(activity.displayedFiles.get(position).getType().substring(activity.displayedFiles.get(position).getType().lastIndexOf(".") + 1, activity.displayedFiles.get(position).getType().length()));
      // Cleared first so the chosen file is the list's single entry.
      activity.recentFiles.clear();
      activity.recentFiles.add(fileItem);
      if (activity.searchKeyboardShown)
      {
        FileChooserListActivity.hideKeyboard(activity);
        activity.searchKeyboardShown = false;
      }
      activity.finish();
    }
  }
}
