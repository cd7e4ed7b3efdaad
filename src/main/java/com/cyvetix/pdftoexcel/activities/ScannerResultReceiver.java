package com.cyvetix.pdftoexcel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScannerResultReceiver
  extends BroadcastReceiver
{
  final ScannerActivity activity;

  ScannerResultReceiver(ScannerActivity paramScannerActivity)
  {
    activity = paramScannerActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    setResultCode(0);
  }
}
