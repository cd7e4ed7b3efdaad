/*
 * Toggles the scanner flash on each tap and keeps the button background, icon, the activity's
 * flashOn field and the camera flash in step.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

import com.cyvetix.pdftoexcel.R;

class FlashToggleListener implements View.OnClickListener {
    final ScannerActivity activity;

    FlashToggleListener(ScannerActivity scannerActivity) {
        this.activity = scannerActivity;
    }

    @Override
    public void onClick(View v) {
        // Off to on: pressed background and flash-on icon, then setFlash with the new value; the
        // return keeps the off branch from running.
        if (!activity.flashOn) {
            activity.flashButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rectangle_rounded_shape_clicked));
            activity.flashIcon.setImageResource(R.drawable.flash_on_white);
            activity.flashOn = true;
            activity.setFlash(activity.flashOn);
            return;
        }
        // On to off uses the plain background and the flash-off icon.
        activity.flashButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rectangle_rounded_shape));
        activity.flashIcon.setImageResource(R.drawable.flash_off_white);
        activity.flashOn = false;
        activity.setFlash(activity.flashOn);
    }
}
