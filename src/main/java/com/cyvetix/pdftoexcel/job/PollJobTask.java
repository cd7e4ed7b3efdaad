/*
 * Runs on the worker thread that OnePollJob starts, and acts on each saved file according to the
 * status string its getThumbnail returns. It loads the list from AppPreferences.getFailedFiles,
 * passes it to DownloadQueue.refresh, and acts only when the list is non-empty and
 * EventLogger.logFiles returns a count equal to the list size. Items the queue reports as busy are
 * skipped. The others are restarted after a long run, resumed or removed. When the checks end,
 * jobFinished is called without asking for a reschedule.
 */
package com.cyvetix.pdftoexcel.job;

import android.app.job.JobParameters;

import app.core.sync.logging.EventLogger;
import app.core.sync.queue.DownloadQueue;

import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

class PollJobTask implements Runnable {

    /**
     * The service that started this task; the task also uses it as the Context for every helper
     * and calls jobFinished on it.
     */
    final OnePollJob service;
    final JobParameters parameters;

    PollJobTask(OnePollJob service, JobParameters parameters) {
        this.service = service;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        // Crashlytics is set up on this thread before any other work, so failures in the steps
        // below are reported.
        Fabric.with(service, new Crashlytics());

        AppPreferences preferences = new AppPreferences(service);
        EventLogger logger = new EventLogger(service);
        DownloadQueue downloadQueue = new DownloadQueue(service);
        ArrayList<FileItem> savedFiles = preferences.getFailedFiles();

        // The queue is refreshed with the same list before the loop, and then each item is
        // addressed by its list index i.
        downloadQueue.refresh(savedFiles);

        if (savedFiles.size() > 0) {
            int count = logger.logFiles(savedFiles);

            // If logFiles returns any count other than the list size, no item is touched.
            if (savedFiles.size() == count) {
                for (int i = 0; i < savedFiles.size(); i++) {
                    if (!downloadQueue.isBusy(i)) {
                        // Status strings other than the four cases fall through and leave the item
                        // as it is.
                        switch (savedFiles.get(i).getThumbnail()) {
                            case "RUNNING":
                                // The getDownloadedBytes value is used here as a start time in
                                // epoch milliseconds.
                                long timePassed = System.currentTimeMillis() - savedFiles.get(i).getDownloadedBytes();

                                // Restart a job that has been running for 179 minutes or more
                                if (timePassed / 1000 / 60 >= 179) {
                                    // Integer division floors the result: 10,739,999 ms gives
                                    // 10,739 s and then 178 min, so there is no restart;
                                    // 10,740,000 ms gives exactly 179 min and triggers one.
                                    downloadQueue.restartDownload(i);
                                }
                                break;
                            case "TRIAL":
                            case "FULL":
                                downloadQueue.resumeDownload(i);
                                break;
                            case "FAILED":
                                downloadQueue.removeFailed(i);
                                break;
                        }
                    }
                }
            }
        }

        // Passing false here tells the scheduler not to reschedule this run.
        service.jobFinished(parameters, false);
    }
}
