/*
 * Dialog button handler that stamps every file selected in the main activity with the CC-PUB2DOC
 * conversion type, both remote and local, then refreshes the list, closes the dialog and starts
 * conversion.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ConvertCcPubToDocClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertCcPubToDocClickListener(MainActivity mainActivity, AlertDialog alertDialog)
  {
    activity = mainActivity;
    dialog = alertDialog;
  }
  
  @Override
  public void onClick(View view)
  {
    int i = 0;
    // An empty selection skips the loop but still starts conversion.
    while (i < activity.selectedFiles.size())
    {
      activity.selectedFiles.get(i).setConversionType("CC-PUB2DOC");
      activity.selectedFiles.get(i).setLocalConversionType("CC-PUB2DOC");
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
