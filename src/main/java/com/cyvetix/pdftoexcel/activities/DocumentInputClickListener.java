/*
 * Opens a document picker when the input button is tapped, and a purchase flag in the activity's
 * preferences decides which one. With the purchase, it sends a system content request, allows
 * several selections when batch mode is unlocked, and shows a toast if no app can handle the
 * request. Without the purchase, it opens the app's own file list and logs that choice to two
 * analytics services. The selection comes back through the activity's result callback under
 * request code 101 or 104.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class DocumentInputClickListener implements View.OnClickListener {

    final MainActivity activity;

    DocumentInputClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.appPreferences.isAllConversionsPurchase()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (Utils.isBatchUnlocked(activity)) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            if (!activity.appPreferences.isAllConversionsPurchase()) {
                intent.setType("application/pdf");
            } else {
                intent.setType("*/*");
            }
            // This check comes first because starting an intent that no activity resolves would
            // throw ActivityNotFoundException.
            boolean isIntentSafe = activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
            if (isIntentSafe) {
                activity.startActivityForResult(intent, 101);
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.no_send_activity), Toast.LENGTH_LONG)
                        .show();
            }

        } else {
            Intent i = new Intent(activity, FileChooserListActivity.class);
            activity.startActivityForResult(i, 104);
            Answers.getInstance().logCustom(new CustomEvent("Use cases").putCustomAttribute("Doc input", "Device files"));
            activity.analytics.logEvent("A_Use_Cases", Utils.buildEventParams("Document_input", "Device files", null, null));
        }
    }
}
