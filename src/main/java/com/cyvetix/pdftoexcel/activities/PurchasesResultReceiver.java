package com.cyvetix.pdftoexcel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PurchasesResultReceiver
  extends BroadcastReceiver
{
  final PurchasesActivity activity;

  PurchasesResultReceiver(PurchasesActivity paramPurchasesActivity)
  {
    activity = paramPurchasesActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    setResultCode(0);
  }
}
