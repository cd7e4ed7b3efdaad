/*
 * Clears the network-notification-shown preference when the user taps Ok on the no-network dialog
 * that NetworkStateReceiver opens.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;

class NetworkDialogOkListener implements DialogInterface.OnClickListener {

    final NetworkStateReceiver owner;

    NetworkDialogOkListener(NetworkStateReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.appPreferences.setNetworkNotificationShown(false);
    }
}
