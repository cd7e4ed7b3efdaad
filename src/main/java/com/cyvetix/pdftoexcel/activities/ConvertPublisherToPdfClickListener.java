package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.model.FileItem;

class ConvertPublisherToPdfClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertPublisherToPdfClickListener(MainActivity paramMainActivity, AlertDialog paramAlertDialog)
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
      ((FileItem)activity.selectedFiles.get(i)).setLocalConversionType("PUB2PDF");
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
