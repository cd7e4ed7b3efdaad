/*
 * Reads three stored file lists and restarts the background work for each list that holds a file:
 * a repeating alarm that fires the polling service for files still processing, and direct service
 * starts for uploads and downloads. The three checks are independent, so any combination may start
 * in one call.
 */
package com.cyvetix.pdftoexcel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;

import java.util.ArrayList;

/**
 * Runs for any broadcast it is registered for and never inspects the intent's action; each of the
 * three restarts happens only when its stored list holds a file.
 */
public class StartupReceiver extends BroadcastReceiver {
    private static final String TAG = "ConversionApp";
    private static final int ONE_HOUR = 1000*60*60;
    /**
     * Repeat interval in milliseconds for the polling alarm, so 15000 means about every 15
     * seconds.
     */
    private static final int RETRY_INTERVAL = 15000;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences preferences = new AppPreferences(context);
        ArrayList<FileItem> processingFiles = preferences.getProcessingFiles();
        ArrayList<FileItem> uploadingFiles = preferences.getUploadingFiles();
        ArrayList<FileItem> downloadingFiles = preferences.getDownloadingFiles();

        // A null or empty list skips its restart.
        if (processingFiles != null && processingFiles.size() > 0) {
            Intent pollIntent = PollService.createIntent(context);
            PendingIntent pi = PendingIntent.getService(context, 0, pollIntent, 0);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // The first trigger is the current elapsed time, so polling begins at once; the
            // non-wakeup clock leaves a sleeping device asleep until it wakes.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(), RETRY_INTERVAL, pi);
        }

        if (uploadingFiles != null && uploadingFiles.size() > 0) {
            context.startService(UploadFileService.createIntent(context));
        }
        if (downloadingFiles != null && downloadingFiles.size() > 0) {
            context.startService(DownloadFileService.createIntent(context));
        }
    }
}
