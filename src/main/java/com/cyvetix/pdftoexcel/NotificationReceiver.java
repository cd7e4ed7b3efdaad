package com.cyvetix.pdftoexcel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Last receiver of the ordered ACTION_SHOW_NOTIFICATION and ACTION_SHOW_NETWORK_NOTIFICATION
 * broadcasts: posts the carried notification unless a visible screen has set the result to
 * RESULT_CANCELED.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() == Activity.RESULT_OK) {
            NotificationManagerCompat.from(context).notify(intent.getIntExtra("REQUEST_CODE", 0), intent.getParcelableExtra("NOTIFICATION"));
        }
    }
}
