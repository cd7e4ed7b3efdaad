package com.cyvetix.pdftoexcel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PurchasesResultReceiver
  extends BroadcastReceiver
{
  final PurchasesActivity activity;

  PurchasesResultReceiver(PurchasesActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    setResultCode(0);
  }
}
