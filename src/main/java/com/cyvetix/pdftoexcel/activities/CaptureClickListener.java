/*
 * Capture-button handler. When the photo activity reports it is ready, it switches to the
 * processing view and starts taking the picture. Otherwise taps do nothing.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
        final TakePhotoActivity activity;

        CaptureClickListener(TakePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (activity.readyToCapture) {
                activity.showProcessingLayout();
                activity.takePicture();
            }
        }
    }
