package com.cyvetix.pdftoexcel;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Started by the poll services and StartupReceiver once a converted file is queued for download;
 * runs the download queue of app.download.DownloadFileService on the worker thread.
 */
public class DownloadFileService extends IntentService {

    public static Intent createIntent(Context context) {
        return new Intent(context, DownloadFileService.class);
    }

    public DownloadFileService() {
        super("ConversionApp");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new instance per intent, so it reads the jobs queued up to now.
        new app.download.DownloadFileService(this).processJobs();
    }
}
