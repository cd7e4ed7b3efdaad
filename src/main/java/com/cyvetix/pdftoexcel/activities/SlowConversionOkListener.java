/*
 * Dialog button handler that closes the slow-conversion dialog held by the receiver's activity,
 * not the DialogInterface it is given.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;

class SlowConversionOkListener implements DialogInterface.OnClickListener {

    final SlowConversionReceiver receiver;

    SlowConversionOkListener(SlowConversionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        receiver.activity.slowConversionDialog.dismiss();
    }
}
