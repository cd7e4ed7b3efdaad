package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.model.FileUtils;
import com.cyvetix.pdftoexcel.model.TransferState;

import analytics.billing.report.events.EventLogger;

class ExtensionPurchaseVerificationListener
  implements IabHelper.BillingPurchaseListener
{
  final PurchasesActivity activity;

  ExtensionPurchaseVerificationListener(PurchasesActivity paramPurchasesActivity)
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
        Toast.makeText(activity, FileUtils.purchaseMessage("com.cyvetix.pdftoexcel.businessextension", activity), 1).show();
        activity.purchaseStatus.setBusinessExtensionPurchased(true);
        activity.updateOffers();
      }
      else if (paramIabResult.getResponse() == -1005)
      {
        localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "extension", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "0", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
      }
      else
      {
        localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "extension", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "0", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
      }
    }
    else if ((!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_t")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_a")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_b")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_1")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_2")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_3")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_4")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_5")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_6")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_7")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_8")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_9")) && (!paramPurchase.getProductId().equals("com.cyvetix.pdftoexcel.businessextension_10")))
    {
      localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "extension", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "0", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
    }
    else
    {
      localEventLogger.logPurchase("PDFtoExcel", activity.purchaseStatus.getUserId(), activity.purchaseStatus.getDeviceId(), activity.purchaseStatus.getLocale(), "extension", activity.purchaseStatus.getAppVersion(), "optionsMenuOffer", str, "1", activity.purchaseStatus.getInstallDate(), activity.purchaseStatus.getReferrerSource(), activity.purchaseStatus.getReferrerMedium());
      Toast.makeText(activity, FileUtils.purchaseMessage("com.cyvetix.pdftoexcel.businessextension", activity), 1).show();
      activity.purchaseStatus.setBusinessExtensionPurchased(true);
      activity.updateOffers();
    }
  }
}
