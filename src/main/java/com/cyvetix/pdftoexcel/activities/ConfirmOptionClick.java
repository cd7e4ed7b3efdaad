/*
 * Dialog button handler that records in appPreferences that the new-versions dialog should be
 * shown later, then dismisses the activity's current dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;

class ConfirmOptionClick implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ConfirmOptionClick(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.appPreferences.setShowLaterNewVersionsAvailableDialog(true);
        this.activity.currentDialog.dismiss();
    }
}
