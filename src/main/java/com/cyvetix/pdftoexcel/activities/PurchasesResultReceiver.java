/*
 * Broadcast receiver that ignores the received intent and sets the broadcast result code to
 * RESULT_CANCELED, which later receivers of an ordered broadcast and its final result receiver
 * see.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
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
    setResultCode(Activity.RESULT_CANCELED);
  }
}
