/*
 * Handles status broadcasts for MainActivity by refreshing its UI. Only when the intent_status
 * extra is slow_conversion_start does it close any open slow-conversion or status dialog and show
 * a new slow-conversion dialog. The new dialog is stored in the activity's slowConversionDialog
 * field, and this receiver reads that same field to close the previous one, so the activity keeps
 * a reference to one such dialog at a time. SlowConversionOkListener handles the new dialog's OK
 * button.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;

/**
 * Shows the animated slow conversion dialog in MainActivity when a slow conversion starts.
 */
class SlowConversionReceiver extends BroadcastReceiver {

    final MainActivity activity;

    SlowConversionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.updateUi();
        String status = intent.getStringExtra("intent_status");
        // The null check stops a NullPointerException when the extra is missing, and such
        // broadcasts only refresh the UI.
        if (status != null && status.equals("slow_conversion_start")) {
            if (activity.slowConversionDialog != null) {
                activity.slowConversionDialog.dismiss();
            }

            if (activity.statusDialog != null) {
                activity.statusDialog.dismiss();
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            View scrollView = inflater.inflate(R.layout.slow_conversion_dialog, null);

            FrameLayout circularShape1 = scrollView.findViewById(R.id.circular_shape1);
            FrameLayout circularShape2 = scrollView.findViewById(R.id.circular_shape2);
            FrameLayout circularShape3 = scrollView.findViewById(R.id.circular_shape3);

            Animation shapeAnimation1 = AnimationUtils.loadAnimation(activity, R.anim.scaleupandfade);
            Animation shapeAnimation2 = AnimationUtils.loadAnimation(activity, R.anim.scaleupandfade2);
            // Shapes 2 and 3 use the same animation resource, but each gets its own loaded
            // Animation instance.
            Animation shapeAnimation3 = AnimationUtils.loadAnimation(activity, R.anim.scaleupandfade2);

            circularShape1.startAnimation(shapeAnimation1);
            circularShape2.startAnimation(shapeAnimation2);
            circularShape3.startAnimation(shapeAnimation3);

            activity.slowConversionDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                    .setView(scrollView)
                    .setPositiveButton("OK", new SlowConversionOkListener(this))
                    .show();
        }
    }
}
