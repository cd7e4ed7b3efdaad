/*
 * Flash-button handler that flips the camera flash using the photo activity's flashOn flag. It
 * calls setFlashOn when the flag is false and setFlashOff otherwise.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class FlashToggleClickListener implements View.OnClickListener {
        final TakePhotoActivity activity;

        FlashToggleClickListener(TakePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (!activity.flashOn) {
                activity.setFlashOn();
            } else {
                activity.setFlashOff();
            }
        }
    }
