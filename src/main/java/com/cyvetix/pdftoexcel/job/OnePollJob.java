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

        // True tells the scheduler the work goes on in the thread, which calls jobFinished at its end.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
