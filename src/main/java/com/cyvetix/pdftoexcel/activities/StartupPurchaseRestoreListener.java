package com.cyvetix.pdftoexcel.activities;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.crashlytics.android.Crashlytics;

class StartupPurchaseRestoreListener
  implements IabHelper.OnIabSetupFinishedListener
{
  final PurchasesActivity activity;

  StartupPurchaseRestoreListener(PurchasesActivity paramPurchasesActivity)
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
