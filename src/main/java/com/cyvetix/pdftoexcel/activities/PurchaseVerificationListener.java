/*
 * Receives the outcome of a purchase flow for the lifetime product. Except for a failure with
 * response 7, every outcome is logged through EventLogger with the pending-file count from
 * TransferState, with flag "1" only for a successful purchase of an accepted lifetime SKU and "0"
 * otherwise. That success and the response-7 failure both show a toast, mark the user as
 * subscribed in the activity's preferences and call updateOffers. Each log entry uses product
 * label "lifetime" and placement "optionsMenuOffer".
 */
package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;

import analytics.billing.report.events.EventLogger;

class PurchaseVerificationListener
  implements IabHelper.PurchaseFinishedListener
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
    // Pending-file count as a string, computed once before branching so every logging path reports
    // the same value.
    String str = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());
    // The Purchase argument is only read after this check fails, so it is never dereferenced for a
    // failed result.
    if (paramIabResult.isFailure())
    {
      // Response 7: the item is already owned
      if (paramIabResult.getResponse() == 7)
      {
        // Treated like a successful purchase: the toast text comes from the base lifetime SKU and
        // the subscription flag is set, but no event is logged.
        Toast.makeText(activity, Utils.getPurchaseToastTextFromSKU("com.cyvetix.pdftoexcel.lifetime", activity), 1).show();
        activity.appPreferences.setUserSubscribed(true);
        activity.updateOffers();
      }
      else if (paramIabResult.getResponse() == -1005)
      {
        // Response -1005 is logged with flag "0" and grants nothing.
        localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "lifetime", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
      }
      else
      {
        // Any other failure code is logged identically, also with flag "0".
        localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "lifetime", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
      }
    }
    else if ((!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_t")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_a")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_b")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_1")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_2")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_3")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_4")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_5")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_6")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_7")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_8")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_9")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_10")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_11")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_12")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_13")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_14")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.lifetime_15")))
    {
      // Reached when the purchase succeeded but its SKU is none of the nineteen accepted lifetime
      // SKUs (the base name and its _t, _a, _b and _1 to _15 variants); logged with flag "0" and
      // nothing is granted.
      localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "lifetime", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
    }
    else
    {
      // Successful purchase of an accepted SKU: logged with flag "1" before the toast and the
      // grant.
      localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "lifetime", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "1", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
      Toast.makeText(activity, Utils.getPurchaseToastTextFromSKU("com.cyvetix.pdftoexcel.lifetime", activity), 1).show();
      // Set before updateOffers is called, the same order as in the response-7 branch.
      activity.appPreferences.setUserSubscribed(true);
      activity.updateOffers();
    }
  }
}
