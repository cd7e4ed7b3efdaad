package com.cyvetix.pdftoexcel.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.download.DownloadFileService;

/**
 * Enqueued by DownloadFileService.enqueueDownloadWork(); runs the pending downloads with a new
 * DownloadFileService, so jobs queued since the last run are seen.
 */
public class DownloadWorker extends Worker {

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Always returns success, so WorkManager does not retry this work, whatever processJobs
        // leaves undone.
        new DownloadFileService(getApplicationContext()).processJobs();
        return Result.success();
    }
}
