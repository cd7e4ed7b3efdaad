package com.cyvetix.pdftoexcel.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Runs each poll off the main thread and reports completion itself through jobFinished.
 */
public class OnePollJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters parameters) {
        new Thread(new PollJobTask(this, parameters)).start();

        // False tells the scheduler the work is done, even though the thread is still running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
