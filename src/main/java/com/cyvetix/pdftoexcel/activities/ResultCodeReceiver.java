/*
 * Broadcast receiver that sets the result code of each broadcast it gets to RESULT_CANCELED, which
 * only carries through ordered broadcasts to later receivers.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResultCodeReceiver extends BroadcastReceiver {

    final SupportedConversions conversions;

    ResultCodeReceiver(SupportedConversions conversions) {
        this.conversions = conversions;
    }

    public void onReceive(Context context, Intent intent) {
        this.setResultCode(Activity.RESULT_CANCELED);
    }
}
