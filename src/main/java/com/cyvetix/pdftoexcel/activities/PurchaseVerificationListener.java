package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.model.FileUtils;
import com.cyvetix.pdftoexcel.model.TransferState;

import analytics.billing.report.events.EventLogger;

class PurchaseVerificationListener
  implements IabHelper.BillingPurchaseListener
{
  final PurchasesActivity activity;

  PurchaseVerificationListener(PurchasesActivity paramPurchasesActivity)
  {
    activity = paramPurchasesActivity;
  }
  
  @Override
  public void onPurchaseFinished(IabResult paramIabResult, Purchase paramPurchase)
  {
    EventLogger localEventLogger = new EventLogger(activity);
    String str = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());
    if (paramIabResult.isFailure())
    {
      // Response 7: the item is already owned
      if (paramIabResult.getResponse() == 7)
      {
        Toast.makeText(activity, FileUtils.purchaseMessage("com.cyvetix.pdftoexcel.lifetime", activity), 1).show();
        activity.purchaseStatus.setLifetimePurchased(true);
        activity.updateOffers();
      }
      else if (paramIabResult.getResponse() == -1005)
      {
        localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "lifetime", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "0", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
      }
      else
      {
        localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "lifetime", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "0", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
      }
    }
    else if ((!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_t")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_a")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_b")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_1")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_2")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_3")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_4")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_5")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_6")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_7")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_8")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_9")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_10")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_11")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_12")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_13")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_14")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.lifetime_15")))
    {
      localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "lifetime", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "0", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
    }
    else
    {
      localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "lifetime", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "1", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
      Toast.makeText(activity, FileUtils.purchaseMessage("com.cyvetix.pdftoexcel.lifetime", activity), 1).show();
      activity.purchaseStatus.setLifetimePurchased(true);
      activity.updateOffers();
    }
  }
}
