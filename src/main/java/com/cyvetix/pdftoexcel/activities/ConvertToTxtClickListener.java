package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.model.FileItem;

class ConvertToTxtClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertToTxtClickListener(MainActivity paramMainActivity, AlertDialog paramAlertDialog)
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
      ((FileItem)activity.selectedFiles.get(i)).setConversionType("PDF2TXT");
      ((FileItem)activity.selectedFiles.get(i)).setLocalConversionType("PDF2TXT");
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
