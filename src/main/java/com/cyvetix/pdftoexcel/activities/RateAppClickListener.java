/*
 * Opens the app's store page through a chooser, turns off the rate-app dialog preference, logs a
 * rating event and closes the dialog. The preference and the events are written even when no app
 * can open the page and only a toast appears.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.List;

class RateAppClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    RateAppClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // ACTION_VIEW on an https store URL lets either a store app or a browser handle it.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.cyvetix.pdftoexcel"));

        Intent i = Intent.createChooser(sendIntent, activity.getString(R.string.complete_action_using));
        PackageManager packageManager = activity.getPackageManager();
        // The check uses the plain view intent, since the chooser wrapping it would resolve
        // anyway.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(sendIntent, 0);
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            activity.startActivity(i);
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_send_activity), Toast.LENGTH_LONG).show();
        }

        // Cleared on every click, even if the page never opened.
        activity.appPreferences.setShowRateAppDialog(false);

        // Both services record the same "Successful download" label, regardless of the outcome
        // above.
        Answers.getInstance().logCustom(new CustomEvent("Rate & Recommend app")
            .putCustomAttribute("Rate (UI)", "Successful download"));

        activity.analytics.logEvent(
                "A_Rate_and_recommend_app",
                Utils.buildEventParams(
                        "Rate_UI",
                        "Successful download",
                        null,
                        null)
        );
        // Dismissed last, after the activity has been started or the toast shown.
        dialog.dismiss();
    }
}
