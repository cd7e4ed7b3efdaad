/*
 * Builds a mail intent to the support address and gives the subject a marker for the user's
 * purchase tier. The intent goes to a chooser if any app can handle it; otherwise a toast appears.
 * The dialog passed in is dismissed in both cases, after the attempt.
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

import java.util.List;

class ContactSupportClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    ContactSupportClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // ACTION_SENDTO with a mailto URI limits handlers to mail apps. The address goes both into
        // the URI and into EXTRA_EMAIL.
        Intent contactIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + Uri.encode("support@company.example")));
        contactIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});

        // The three subjects differ only in trailing punctuation: three dots for an
        // all-conversions purchase, one dot for a subscriber, none otherwise. The purchase check
        // comes first, so a user who is both gets the three dots.
        if (activity.appPreferences.isAllConversionsPurchase()) {
            contactIntent.putExtra(Intent.EXTRA_SUBJECT, "I need support for "
                    + activity.getString(R.string.app_name) + " on Android...");
        } else if (activity.appPreferences.isSubscribed()) {
            contactIntent.putExtra(Intent.EXTRA_SUBJECT, "I need support for "
                    + activity.getString(R.string.app_name) + " on Android.");
        } else {
            contactIntent.putExtra(Intent.EXTRA_SUBJECT, "I need support for "
                    + activity.getString(R.string.app_name) + " on Android");
        }

        Intent i = Intent.createChooser(contactIntent, activity.getString(R.string.contact_us_via));
        PackageManager packageManager = activity.getPackageManager();
        // The check runs against the bare mail intent, not the chooser. A chooser intent always
        // resolves, so an empty list here means no mail app is installed.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(contactIntent, 0);
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            activity.startActivity(i);
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_send_activity), Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }
}
