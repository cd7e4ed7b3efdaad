package com.cyvetix.pdftoexcel.activities;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.crashlytics.android.Crashlytics;

class PurchaseRestoreListener2
  implements IabHelper.OnIabSetupFinishedListener
{
  final PurchasesActivity activity;

  PurchaseRestoreListener2(PurchasesActivity paramPurchasesActivity)
  {
    activity = paramPurchasesActivity;
  }
  
  @Override
  public void onIabSetupFinished(IabResult paramIabResult)
  {
    if (paramIabResult.isSuccess())
    {
      try
      {
        activity.billingHelper.queryInventory(true, activity.productIds, activity.consumeListener);
      }
      catch (Exception localException)
      {
        Crashlytics.logException(localException);
      }
    }
  }
}
