/*
 * Launches the system picker for openable content and records a "Cloud files" use case with two
 * analytics services. The MIME filter depends on the all-conversions purchase, and multiple
 * selection is requested only when batch mode is unlocked. Picked content returns to the activity
 * under request code 101.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.List;

class OpenFileClickListener implements View.OnClickListener {

    final MainActivity activity;

    OpenFileClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE restricts results to content that can be opened as a stream.
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);

        // Multiple selection is requested only where Utils reports support.
        if (Utils.isBatchUnlocked(activity)) {
            fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        // All-conversions owners may pick any type; everyone else is limited to PDFs.
        if (activity.appPreferences.isAllConversionsPurchase()) {
            fileIntent.setType("*/*");
        } else {
            fileIntent.setType("application/pdf");
        }

        PackageManager packageManager = activity.getPackageManager();
        // Resolving first means a device with no picker gets a toast instead of an
        // ActivityNotFoundException.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(fileIntent, 0);
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            // The activity's onActivityResult receives the picked content under request code 101.
            activity.startActivityForResult(fileIntent, 101);
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_send_activity), Toast.LENGTH_LONG).show();
        }

        // Logged on every click, whether or not the picker opened. The same use case goes to
        // Answers and to the activity's analytics, with the null parameter slots left empty.
        Answers.getInstance().logCustom(new CustomEvent("Use cases")
                .putCustomAttribute("Doc input", "Cloud files"));
        activity.analytics.logEvent(
                "A_Use_Cases",
                Utils.buildEventParams(
                        "Document_input",
                        "Cloud files",
                        null,
                        null)
        );
    }
}
