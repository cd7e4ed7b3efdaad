package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

/**
 * Opens the gallery; the picked image comes back to TakePhotoActivity under request code 106.
 */
class MediaPickListener implements View.OnClickListener {
    final TakePhotoActivity activity;

    MediaPickListener(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The activity, not the listener, starts the request, so its own onActivityResult receives
        // the result.
        activity.startActivityForResult(intent, 106);
    }
}
