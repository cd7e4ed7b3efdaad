/*
 * Dialog button handler that tags each file selected in the main activity with PDF2PPTX as both
 * remote and local conversion type, then refreshes, dismisses and starts conversion.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ConvertToPptxClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertToPptxClickListener(MainActivity mainActivity, AlertDialog alertDialog)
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
      activity.selectedFiles.get(i).setConversionType("PDF2PPTX");
      activity.selectedFiles.get(i).setLocalConversionType("PDF2PPTX");
      i += 1;
    }
    activity.refreshList();
    dialog.dismiss();
    // Called last, after the dialog has closed and all selected files are tagged.
    activity.startConversion();
  }
}
