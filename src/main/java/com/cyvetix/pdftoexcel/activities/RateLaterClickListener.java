/*
 * "Later" handler that clears the same show-rate-dialog preference that RateAppClickListener
 * clears, then closes the dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class RateLaterClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    RateLaterClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.appPreferences.setShowRateAppDialog(false);
        dialog.dismiss();
    }
}
