/*
 * Handles connectivity broadcasts for MainActivity by first refreshing the UI. When the device is
 * offline and no dialog is already up, it opens a blocking no-network dialog; otherwise it clears
 * the network-notification-shown preference.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;

class NetworkStateReceiver extends BroadcastReceiver {

    final MainActivity activity;
    /**
     * Kept so that a later broadcast can see whether the dialog is still showing, which stops a
     * second dialog from stacking on it.
     */
    Dialog alertDialog;

    NetworkStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.updateUi();
        setResultCode(Activity.RESULT_CANCELED);
        // A broadcast with no network opens the dialog unless it is already showing.
        if (!Utils.isNetworkAvailableAndConnected(activity) && (alertDialog == null || !alertDialog.isShowing())) {
            alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                    .setView(R.layout.network_connection_dialog)
                    .setPositiveButton("Ok", new NetworkDialogOkListener(this))
                    .show();
            // The dialog cannot be cancelled or closed by a tap outside it, so only the Ok button
            // dismisses it, and that button also clears the preference.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

        } else {
            activity.appPreferences.setNetworkNotificationShown(false);
        }
    }

}
