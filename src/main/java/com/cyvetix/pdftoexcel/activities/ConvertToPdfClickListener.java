package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.FileItem;

class ConvertToPdfClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertToPdfClickListener(MainActivity paramMainActivity, AlertDialog paramAlertDialog)
  {
    activity = paramMainActivity;
    dialog = paramAlertDialog;
  }
  
  @Override
  public void onClick(View paramView)
  {
    int i = 0;
    while (i < activity.selectedFiles.size())
    {
      ((FileItem)activity.selectedFiles.get(i)).setConversionType("2PDF");
      ((FileItem)activity.selectedFiles.get(i)).setLocalConversionType(Utils.getLocalConversionFromInputExtension((FileItem)activity.selectedFiles.get(i)));
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
