/*
 * Marks every ordered broadcast it receives as canceled by setting the result code to
 * Activity.RESULT_CANCELED, whatever the intent carries. Later receivers and the sender's final
 * receiver see that code.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CanceledResultReceiver extends BroadcastReceiver {
    final FileChooserListActivity activity;

    CanceledResultReceiver(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        setResultCode(Activity.RESULT_CANCELED);
    }
}
