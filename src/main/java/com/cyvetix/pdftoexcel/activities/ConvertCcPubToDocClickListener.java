package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.model.FileItem;

class ConvertCcPubToDocClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertCcPubToDocClickListener(MainActivity paramMainActivity, AlertDialog paramAlertDialog)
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
      ((FileItem)activity.selectedFiles.get(i)).setConversionType("CC-PUB2DOC");
      ((FileItem)activity.selectedFiles.get(i)).setLocalConversionType("CC-PUB2DOC");
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
