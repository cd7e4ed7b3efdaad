/*
 * Dialog button handler that opens the app's Play Store page through a chooser, or shows a toast
 * when nothing can view the link, and then dismisses the current dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class OpenPlayStoreClick implements DialogInterface.OnClickListener {

    final MainActivity activity;

    OpenPlayStoreClick(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyvetix.pdftoexcel")), this.activity.getString(R.string.complete_action_using));
        // The check unwraps the intent stored in the chooser's EXTRA_INTENT, because the chooser
        // itself would always resolve.
        boolean hasHandler = this.activity.getPackageManager().queryIntentActivities(chooser.getParcelableExtra(Intent.EXTRA_INTENT), 0).size() > 0;

        if (hasHandler) {
            this.activity.startActivity(chooser);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.no_send_activity), Toast.LENGTH_LONG).show();
        }

        this.activity.currentDialog.dismiss();
    }
}
