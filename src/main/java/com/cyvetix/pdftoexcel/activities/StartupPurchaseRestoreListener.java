/*
 * Billing setup callback: if setup succeeds, it queries inventory for the purchases activity's
 * product IDs through its billing helper and sends results to its consume listener; a failed setup
 * does nothing.
 */
package com.cyvetix.pdftoexcel.activities;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.crashlytics.android.Crashlytics;

class StartupPurchaseRestoreListener
  implements IabHelper.OnIabSetupFinishedListener
{
  final PurchasesActivity activity;

  StartupPurchaseRestoreListener(PurchasesActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onIabSetupFinished(IabResult result)
  {
    if (result.isSuccess())
    {
      try
      {
        activity.billingHelper.queryInventory(true, activity.productIds, activity.consumeListener);
      }
      catch (Exception e)
      {
        // Exceptions from the query are only reported to Crashlytics.
        Crashlytics.logException(e);
      }
    }
  }
}
