/*
 * Reacts to the end of a purchase of the extension product started from a pop-up. Each outcome
 * logs a purchase event carrying the pending-queue size and a success flag of "1" or "0". The
 * exception is the already-owned case, which logs nothing. A successful purchase of the matching
 * SKU, or an already-owned failure, shows a confirmation toast and unlocks the extension on the
 * main activity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.TransferState;

import analytics.billing.report.events.EventLogger;

class ExtensionPurchaseListener implements IabHelper.PurchaseFinishedListener {
		final MainActivity activity;

		ExtensionPurchaseListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			EventLogger eventLogger = new EventLogger(activity);
			// The queue size is read once, before branching, and sent as a text field with
			// whichever event gets logged.
			String queueSize = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());

			if(result.isFailure()) {
				// 7: item already owned
				if(result.getResponse() == 7) {
					// Owning the item already is handled like a success: the user gets the same
					// toast and the extension is unlocked, but no event is logged.
					Toast.makeText(activity, Utils.getPurchaseToastTextFromSKU(activity.extensionProduct.getSku(), activity), Toast.LENGTH_LONG).show();
					activity.unlockExtension(activity.extensionProduct.getSku());
				// -1005: purchase cancelled by the user
				} else if(result.getResponse() == -1005) {
					// A cancellation logs a "0" event and changes no app state.
					eventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(),
							"extension", activity.appPreferences.getStoreOsVersion(), "popUpDialog", queueSize, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
				} else {
					// Any other failure logs the same "0" event as a cancellation and likewise
					// unlocks nothing.
					eventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(),
							"extension", activity.appPreferences.getStoreOsVersion(), "popUpDialog", queueSize, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
				}
			} else {
				// A success is only honoured when the returned SKU matches the extension product.
				// A different SKU is logged as "0" and nothing is unlocked.
				if(purchase.getSku().equals(activity.extensionProduct.getSku())) {
					eventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(),
							"extension", activity.appPreferences.getStoreOsVersion(), "popUpDialog", queueSize, "1", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
					Toast.makeText(activity, Utils.getPurchaseToastTextFromSKU(activity.extensionProduct.getSku(), activity), Toast.LENGTH_LONG).show();
					activity.unlockExtension(activity.extensionProduct.getSku());
				} else {
					eventLogger.logPurchase("PDFtoExcel", activity.appPreferences.getInstanceId(), activity.appPreferences.getStoreUserDeviceModel(), activity.appPreferences.getStoreCurrency(),
							"extension", activity.appPreferences.getStoreOsVersion(), "popUpDialog", queueSize, "0", activity.appPreferences.getStoreOfferType(), activity.appPreferences.getStoreIpAddress(), activity.appPreferences.getFirebaseToken());
				}
			}
		}
	}
