/*
 * Dialog button handler that sets every selected file's remote and local conversion type to
 * PDF2TXT, then refreshes the list, closes the dialog and starts conversion.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ConvertToTxtClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertToTxtClickListener(MainActivity mainActivity, AlertDialog alertDialog)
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
      activity.selectedFiles.get(i).setConversionType("PDF2TXT");
      activity.selectedFiles.get(i).setLocalConversionType("PDF2TXT");
      i += 1;
    }
    // Runs only once the loop has finished tagging the selection.
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
