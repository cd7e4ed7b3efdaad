package com.cyvetix.pdftoexcel.activities;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.model.FileUtils;
import com.cyvetix.pdftoexcel.model.TransferState;

import app.common.analytics.logging.EventLogger;

class ExtensionPurchaseListener implements IabHelper.BillingPurchaseListener {
		final MainActivity activity;

		ExtensionPurchaseListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			EventLogger eventLogger = new EventLogger(activity);
			String queueSize = String.valueOf(TransferState.getInstance(activity).getPendingFiles().size());

			if(result.isSuccess()) {
				// 7: item already owned
				if(result.getResponse() == 7) {
					Toast.makeText(activity, FileUtils.getPurchaseMessage(activity.extensionProduct.getSku(), activity), Toast.LENGTH_LONG).show();
					activity.unlockExtension(activity.extensionProduct.getSku());
				// -1005: purchase cancelled by the user
				} else if(result.getResponse() == -1005) {
					eventLogger.logEvent("PDFtoExcel", activity.prefs.getDeviceId(), activity.prefs.getAppVersion(), activity.prefs.getCountry(),
							"extension", activity.prefs.getOsVersion(), "popUpDialog", queueSize, "0", activity.prefs.getLanguage(), activity.prefs.getUserType(), activity.prefs.getRegion());
				} else {
					eventLogger.logEvent("PDFtoExcel", activity.prefs.getDeviceId(), activity.prefs.getAppVersion(), activity.prefs.getCountry(),
							"extension", activity.prefs.getOsVersion(), "popUpDialog", queueSize, "0", activity.prefs.getLanguage(), activity.prefs.getUserType(), activity.prefs.getRegion());
				}
			} else {
				if(purchase.getSku().equals(activity.extensionProduct.getSku())) {
					eventLogger.logEvent("PDFtoExcel", activity.prefs.getDeviceId(), activity.prefs.getAppVersion(), activity.prefs.getCountry(),
							"extension", activity.prefs.getOsVersion(), "popUpDialog", queueSize, "1", activity.prefs.getLanguage(), activity.prefs.getUserType(), activity.prefs.getRegion());
					Toast.makeText(activity, FileUtils.getPurchaseMessage(activity.extensionProduct.getSku(), activity), Toast.LENGTH_LONG).show();
					activity.unlockExtension(activity.extensionProduct.getSku());
				} else {
					eventLogger.logEvent("PDFtoExcel", activity.prefs.getDeviceId(), activity.prefs.getAppVersion(), activity.prefs.getCountry(),
							"extension", activity.prefs.getOsVersion(), "popUpDialog", queueSize, "0", activity.prefs.getLanguage(), activity.prefs.getUserType(), activity.prefs.getRegion());
				}
			}
		}
	}
