package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.AdapterView;

import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.DocumentInfo;
import com.cyvetix.pdftoexcel.model.FileItem;

import java.io.File;

class FileChooserItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FileChooserListActivity activity;

  FileChooserItemClickListener(FileChooserListActivity paramFileChooserListActivity)
  {
    activity = paramFileChooserListActivity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (!((DocumentInfo)activity.displayedFiles.get(paramInt)).isSelected())
    {
      String directory = ((DocumentInfo)activity.displayedFiles.get(paramInt)).getTitle();
      ((DocumentInfo)activity.displayedFiles.get(paramInt)).getType().substring(0, ((DocumentInfo)activity.displayedFiles.get(paramInt)).getType().lastIndexOf('.'));
      activity.setResult(-1);
      FileItem fileItem = new FileItem();
      fileItem.setName(((DocumentInfo)activity.displayedFiles.get(paramInt)).getType());
      fileItem.setStatus(1);
      fileItem.setThumbnail("RUNNING");
      fileItem.setRemark(Utils.getExtendedJobID());
      fileItem.setOutputPath(directory + File.separator + ((DocumentInfo)activity.displayedFiles.get(paramInt)).getType());
      fileItem.setUrl(Utils.getReadableSize(new File(fileItem.getOutputPath()).length()));
      fileItem.setConvertedUrl(((DocumentInfo)activity.displayedFiles.get(paramInt)).getType().substring(((DocumentInfo)activity.displayedFiles.get(paramInt)).getType().lastIndexOf(".") + 1, ((DocumentInfo)activity.displayedFiles.get(paramInt)).getType().length()));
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
