/*
 * Dialog button handler for the publisher option: each selected file gets remote type 2PDF but
 * local type PUB2PDF, then the list is refreshed, the dialog closed and conversion started.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ConvertPublisherToPdfClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final AlertDialog dialog;

  ConvertPublisherToPdfClickListener(MainActivity mainActivity, AlertDialog alertDialog)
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
      activity.selectedFiles.get(i).setLocalConversionType("PUB2PDF");
      i += 1;
    }
    // Runs only after the whole selection has been tagged.
    activity.refreshList();
    dialog.dismiss();
    activity.startConversion();
  }
}
