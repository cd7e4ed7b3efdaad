/*
 * Dialog button handler for conversion to PDF: every selected file gets remote type 2PDF, while
 * Utils picks its local type per file from its input extension, so a mixed selection can carry
 * different local types.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.Utils;

class ConvertToPdfClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertToPdfClickListener(MainActivity mainActivity, AlertDialog alertDialog)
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
      activity.selectedFiles.get(i).setConversionType("2PDF");
      // Looked up for each item, not once for the batch.
      activity.selectedFiles.get(i).setLocalConversionType(Utils.getLocalConversionFromInputExtension(activity.selectedFiles.get(i)));
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
