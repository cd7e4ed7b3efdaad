/*
 * Dialog button handler that tags each selected file with PDF2XLS as both remote and local
 * conversion type, then refreshes the list, closes the dialog and starts conversion.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ConvertToXlsClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertToXlsClickListener(MainActivity mainActivity, AlertDialog alertDialog)
  {
    activity = mainActivity;
    dialog = alertDialog;
  }
  
  @Override
  public void onClick(View view)
  {
    int i = 0;
    while (i < activity.selectedFiles.size())
    {
      activity.selectedFiles.get(i).setConversionType("PDF2XLS");
      activity.selectedFiles.get(i).setLocalConversionType("PDF2XLS");
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    // Called last, once every file carries the new type and the dialog is gone.
    activity.startConversion();
  }
}
