/*
 * Receives the outcome of a purchase flow for the business extension. Except for a failure with
 * response 7, every outcome is logged through EventLogger with the pending-file count from
 * TransferState, with flag "1" only for a successful purchase of an accepted extension SKU and "0"
 * otherwise. That success and the response-7 failure both show a toast, set the all-conversions
 * flag in the activity's preferences and call updateOffers.
 */
package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;

import analytics.billing.report.events.EventLogger;

class ExtensionPurchaseVerificationListener
  implements IabHelper.PurchaseFinishedListener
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
    // Pending-file count as a string, taken once before branching so every logging path sends the
    // same value.
    String str = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());
    // On failure the Purchase argument is never read; it is only dereferenced in the success
    // branches below.
    if (paramIabResult.isFailure())
    {
      // Response 7: the item is already owned
      if (paramIabResult.getResponse() == 7)
      {
        // Handled like a successful purchase: the toast text comes from the base extension SKU and
        // the feature is unlocked, but nothing is logged.
        Toast.makeText(activity, Utils.getPurchaseToastTextFromSKU("com.cyvetix.pdftoexcel.businessextension", activity), 1).show();
        activity.appPreferences.setAllConversionsPurchase(true);
        activity.updateOffers();
      }
      else if (paramIabResult.getResponse() == -1005)
      {
        // Response -1005 is logged with flag "0" and nothing is unlocked.
        localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "extension", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
      }
      else
      {
        // Any other failure code is logged the same way, also with flag "0".
        localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "extension", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
      }
    }
    else if ((!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_t")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_a")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_b")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_1")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_2")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_3")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_4")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_5")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_6")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_7")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_8")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_9")) && (!paramPurchase.getSku().equals("com.cyvetix.pdftoexcel.businessextension_10")))
    {
      // Reached when the purchase succeeded but its SKU is none of the fourteen accepted extension
      // SKUs (the base name and its _t, _a, _b and _1 to _10 variants); it is logged with flag "0"
      // and nothing is unlocked.
      localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "extension", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
    }
    else
    {
      // Successful purchase of an accepted SKU: logged with flag "1" before the toast and the
      // unlock.
      localEventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(), "extension", activity.appPreferences.getStoreOsVersion(), "optionsMenuOffer", str, "1", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
      Toast.makeText(activity, Utils.getPurchaseToastTextFromSKU("com.cyvetix.pdftoexcel.businessextension", activity), 1).show();
      // The flag is written before updateOffers runs, the same order as in the response-7 branch.
      activity.appPreferences.setAllConversionsPurchase(true);
      activity.updateOffers();
    }
  }
}
