/*
 * Completion callback for a remote-config fetch task. On success the fetched values become active
 * and MainActivity then reads them, in that order so it sees the new values.
 */
package com.cyvetix.pdftoexcel.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SaveCompleteListener implements OnCompleteListener<Void> {

    final MainActivity activity;

    SaveCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * On success, remoteConfig.activateFetched() runs before applyRemoteConfig. A failed task changes nothing.
     */
    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.activity.remoteConfig.activateFetched();
            this.activity.applyRemoteConfig();
        }
    }
}
