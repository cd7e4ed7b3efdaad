/*
 * Polls the conversion service for files still being converted and moves each one to its next
 * state. The job starts a background PollTask that reads the processing records from
 * AppPreferences and asks SoapHelper for fresh statuses. Each item is then dropped, failed by
 * timeout, failed by the server, or handed to DownloadFileService. Failures are reported through
 * ordered broadcasts carrying a built Notification and are logged to Answers. The job asks to be
 * rescheduled while items remain or the network is down, and stops when the list is empty.
 */
package com.cyvetix.pdftoexcel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cyvetix.pdftoexcel.activities.MainActivity;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * JobService exists only from API 21, so the class is limited to Lollipop and later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NoPlayPollJobService extends JobService  {
    /**
     * Holds the task started by the latest onStartJob; each start replaces it with a new instance.
     */
    PollTask pollTask;

    /**
     * Returning true tells JobScheduler that work continues on the PollTask thread, so runPoll
     * must end every path with jobFinished.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        pollTask = new PollTask();
        pollTask.execute(jobParameters);
        return true;
    }

    /**
     * Returning false means a job stopped by the system is not rescheduled for that run; the
     * PollTask is not cancelled here.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    /**
     * Runs the whole poll off the main thread as an AsyncTask, which is why any UI work inside it
     * is posted to the main looper.
     */
    private class PollTask extends AsyncTask<JobParameters, Void, Void> {
        /**
         * Only params[0] is read. The method has three outcomes: an empty processing list finishes
         * the job without rescheduling; no network raises a one-time notice and reschedules;
         * otherwise every item is checked and the job reschedules.
         */
        protected Void runPoll(JobParameters... params) {
            final JobParameters jobParameters = params[0];
            // Crashlytics is set up on every run before the first Crashlytics.log, since the job
            // can start without any activity having done it.
            Fabric.with(NoPlayPollJobService.this, new Crashlytics());
            Crashlytics.log("NoPlayPollJobService started");
            AppPreferences cs = new AppPreferences(NoPlayPollJobService.this);
            SoapHelper soapHelper = new SoapHelper(NoPlayPollJobService.this);

            // The items the service still treats as being converted; statuses on these objects are
            // updated by SoapHelper below.
            ArrayList<FileItem> list = cs.getProcessingFiles();
            // With nothing pending, no server call or network check happens, and the job ends with
            // no reschedule.
            if (list.size() > 0) {
                if (Utils.isNetworkAvailableAndConnected(getApplicationContext())) {
                    // The returned count is compared with the list size on the next line.
                    int valid = soapHelper.checkMobileStatutes(list);
                    // Items are acted on only when the count equals the number of pending items.
                    // Otherwise none are touched on this run, but the job still reschedules below
                    // and retries them next time.
                    if (list.size() == valid) {
                        for (int index = 0; index < list.size(); index++) {
                            // A pending conversion is cleaned up when it is no longer stored or has status 7
                            boolean cleanUp = false;
                            boolean convRemoved = true;
                            // The full file list is read again for every item, so it reflects
                            // writes made while earlier items in this loop were handled.
                            ArrayList<FileItem> all = cs.getAllFiles();
                            // The match is by job id. For example, a pending item with job id "A"
                            // and stored entries ["B", "A" with status 7] leaves convRemoved false
                            // and sets cleanUp true.
                            for (int i = 0; i < all.size(); i++) {
                                if (list.get(index).getJobId().equals(all.get(i).getJobId())) {
                                    convRemoved = false;
                                    if (all.get(i).getStatus() == 7) {
                                        cleanUp = true;
                                    }
                                }
                            }
                            // No stored entry has this job id, so the pending record refers to
                            // nothing and is dropped too.
                            if (convRemoved) {
                                cleanUp = true;
                            }

                            // Cleaned-up items are only removed from the processing records; no
                            // notification, status change or analytics event follows.
                            if (cleanUp) {
                                cs.deleteProcessing(list.get(index));
                            } else {
        /* Check for stuck conversions and prompt a Failure in case conversion has not finished after
         * 3 hours for free users and 1 hour for paying users */
                                if (list.get(index).getConversionStatus().equals("RUNNING")) {
                                    // Elapsed whole minutes since the conversion started, using
                                    // integer division. For example, 10,740,000 ms gives 10,740 s
                                    // and then 179 min, which meets the free-user limit.
                                    Long runningTime = (System.currentTimeMillis() - list.get(index).getConversionStartedAt()) / 1000 / 60;
                                    // Free users are timed out at 179 minutes. Below that, a
                                    // RUNNING item simply waits for the next poll.
                                    if (!cs.isUserSubscribed()) {
                                        if (runningTime >= 179L) {
                                            // Every PendingIntent in this class opens MainActivity
                                            // with request code 0. The system therefore treats
                                            // them as one, and FLAG_UPDATE_CURRENT replaces its
                                            // extras with those of the newest intent.
                                            Intent intent = new Intent(NoPlayPollJobService.this, MainActivity.class);
                                            PendingIntent pendingIntent = PendingIntent.getActivity(NoPlayPollJobService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                            // The failure notice opens MainActivity when tapped
                                            // and dismisses itself. It is not posted here;
                                            // showFailureNotification sends it out in a broadcast.
                                            Notification notification = new NotificationCompat.Builder(NoPlayPollJobService.this)
                                                    .setSmallIcon(R.drawable.ic_error_white_24dp)
                                                    .setColor(getResources().getColor(R.color.red))
                                                    .setLargeIcon(BitmapFactory.decodeResource(NoPlayPollJobService.this.getResources(),
                                                            R.mipmap.ic_launcher))
                                                    .setContentTitle(getString(R.string.conversion_failed_c))
                                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                                    .setTicker(getString(R.string.conversion_failed_c))
                                                    .setContentText(list.get(index).getName() + " " + getString(R.string.failed_to_convert))
                                                    .setContentIntent(pendingIntent)
                                                    .setAutoCancel(true)
                                                    .build();

                                            // The item's position in this run's list is used as
                                            // the notification request code. Two items failing in
                                            // the same run therefore get different ids, 0 and 1.
                                            showFailureNotification(index, notification);
                                            // This failure sequence repeats in every failure
                                            // branch: set status 5, drop the processing record,
                                            // save the item by job id, and clear the in-process
                                            // flag.
                                            list.get(index).setStatus(5);
                                            cs.deleteProcessing(list.get(index));
                                            cs.updateFileByJobId(list.get(index));
                                            cs.setFileInProcess(false);

                                            // Send failure to Answers
                                            Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Conversion stuck"));
                                            // This extra event records the user tier from the
                                            // subscription state read at this moment.
                                            if (cs.isUserSubscribed()) {
                                                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Users", "Paying"));
                                            } else {
                                                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Users", "Free"));
                                            }
                                        }
                                    }
                                    // This check is separate from the free-user one above, so each
                                    // branch reads the subscription state on its own.
                                    if (cs.isUserSubscribed()) {
                                        // Subscribed users are timed out at 61 minutes. For
                                        // example, a start 3,660,000 ms ago gives 3,660 s, which
                                        // is 61 min, so this item fails now.
                                        if (runningTime >= 61L) {
                                            Intent intent = new Intent(NoPlayPollJobService.this, MainActivity.class);
                                            PendingIntent pendingIntent = PendingIntent.getActivity(NoPlayPollJobService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                            Notification notification = new NotificationCompat.Builder(NoPlayPollJobService.this)
                                                    .setSmallIcon(R.drawable.ic_error_white_24dp)
                                                    .setColor(getResources().getColor(R.color.red))
                                                    .setLargeIcon(BitmapFactory.decodeResource(NoPlayPollJobService.this.getResources(),
                                                            R.mipmap.ic_launcher))
                                                    .setContentTitle(getString(R.string.conversion_failed_c))
                                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                                    .setTicker(getString(R.string.conversion_failed_c))
                                                    .setContentText(list.get(index).getName() + " " + getString(R.string.failed_to_convert))
                                                    .setContentIntent(pendingIntent)
                                                    .setAutoCancel(true)
                                                    .build();

                                            // Same report and state changes as the free-user
                                            // timeout; only the threshold differs.
                                            showFailureNotification(index, notification);
                                            list.get(index).setStatus(5);
                                            cs.deleteProcessing(list.get(index));
                                            cs.updateFileByJobId(list.get(index));
                                            cs.setFileInProcess(false);

                                            // Send failure to Answers
                                            Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Conversion stuck"));
                                            if (cs.isUserSubscribed()) {
                                                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Users", "Paying"));
                                            } else {
                                                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Users", "Free"));
                                            }
                                        }
                                    }
                                } else if (list.get(index).getConversionStatus().equals("FULL") || list.get(index).getConversionStatus().equals("TRIAL")) {
                                    // A FULL or TRIAL status counts as a server success here, even
                                    // if saving the output fails below.
                                    Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Server output", "Success"));
                                    // Marshmallow+ Permission Check for saving files to sd card
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // From Marshmallow on, storage access is a runtime
                                        // permission. Without it, the item fails with the reason
                                        // "Storage permission" instead of being downloaded.
                                        if (ContextCompat.checkSelfPermission(NoPlayPollJobService.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                == PackageManager.PERMISSION_GRANTED) {
                                            // The output name is the input name up to its last dot
                                            // plus the helper's extension. For example,
                                            // "report.pdf" with ".xlsx" gives "report.xlsx". A
                                            // file name with no dot is kept whole.
                                            String outputName = Utils.checkForNameCollision(list.get(index).getName().replaceFirst("\\.[^.]*$", "") + SoapHelper.getOutputExtenstion(list.get(index)), list.get(index), NoPlayPollJobService.this);
                                            // A null name from the collision check is handled as a
                                            // failure with the reason "Storage not available".
                                            if (outputName != null) {
                                                list.get(index).setName(outputName);
                                                list.get(index).setConversionStatus(list.get(index).getConversionStatus());
                                                // Status 3 marks the item as ready for download in
                                                // the stored record written below.
                                                list.get(index).setStatus(3);
                                                long endTime = System.currentTimeMillis();
                                                // The start time is read from the stored copy of the
                                                // file, not from the polled item, so the timing uses
                                                // what was saved when the conversion began.
                                                FileItem previousConv = Utils.findFileItemByJobIdInArray(list.get(index).getJobId(), cs.getAllFiles());
                                                if (previousConv != null) {
                                                    // Conversion time is logged in seconds. For example,
                                                    // a start 90,000 ms before endTime is logged as 90.
                                                    // The download start time is stamped only when a
                                                    // stored copy exists.
                                                    Answers.getInstance().logCustom(new CustomEvent("Time frames").putCustomAttribute("Conversion time", (endTime - previousConv.getConversionStartedAt()) / 1000));
                                                    list.get(index).setDownloadStartedAt(System.currentTimeMillis());
                                                }

                                                // The stored record is updated with the new name and
                                                // status before the item moves from the processing
                                                // records to the downloading records.
                                                cs.updateFileByJobId(list.get(index));
                                                cs.deleteProcessing(list.get(index));
                                                cs.insertDownloading(list.get(index));

                                                Crashlytics.log("PollService converted file:" + list.get(index).getName());

                                                // Only receivers holding the app's private
                                                // permission get this refresh broadcast.
                                                sendBroadcast(new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI"), "com.cyvetix.pdftoexcel.PRIVATE");
                                                // The download service is started after the
                                                // downloading record is written, so that record is
                                                // in place when the service runs.
                                                startService(DownloadFileService.createIntent(NoPlayPollJobService.this));
                                            } else {
                                                // Toasts must be shown on the main thread, so the
                                                // message is posted to the main looper from this
                                                // background task.
                                                new Handler(getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(NoPlayPollJobService.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                                // This branch reaches the same end state as the
                                                // timeout failures. Its ticker text names storage,
                                                // while its title is the same conversion-failed
                                                // title.
                                                Intent intent = new Intent(NoPlayPollJobService.this, MainActivity.class);

                                                PendingIntent pendingIntent = PendingIntent.getActivity(NoPlayPollJobService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                                Notification notification = new NotificationCompat.Builder(NoPlayPollJobService.this)
                                                        .setSmallIcon(R.drawable.ic_error_white_24dp)
                                                        .setColor(getResources().getColor(R.color.red))
                                                        .setLargeIcon(BitmapFactory.decodeResource(NoPlayPollJobService.this.getResources(),
                                                                R.mipmap.ic_launcher))
                                                        .setContentTitle(getString(R.string.conversion_failed_c))
                                                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                                        .setTicker(getString(R.string.storage_not_available))
                                                        .setContentText(list.get(index).getName() + " " + getString(R.string.failed_to_convert))
                                                        .setContentIntent(pendingIntent)
                                                        .setAutoCancel(true)
                                                        .build();

                                                // The item's list position is again used as the
                                                // notification id.
                                                showFailureNotification(index, notification);
                                                list.get(index).setStatus(5);
                                                cs.deleteProcessing(list.get(index));
                                                cs.updateFileByJobId(list.get(index));
                                                cs.setFileInProcess(false);
                                                // Send failure to Answers
                                                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Storage not available"));

                                            }
                                        } else {
                                            // Permission is denied: the user sees a toast, and the
                                            // item fails with its own analytics reason.
                                            new Handler(getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(NoPlayPollJobService.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            Intent intent = new Intent(NoPlayPollJobService.this, MainActivity.class);

                                            PendingIntent pendingIntent = PendingIntent.getActivity(NoPlayPollJobService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                            Notification notification = new NotificationCompat.Builder(NoPlayPollJobService.this)
                                                    .setSmallIcon(R.drawable.ic_error_white_24dp)
                                                    .setColor(getResources().getColor(R.color.red))
                                                    .setLargeIcon(BitmapFactory.decodeResource(NoPlayPollJobService.this.getResources(),
                                                            R.mipmap.ic_launcher))
                                                    .setContentTitle(getString(R.string.conversion_failed_c))
                                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                                    .setTicker(getString(R.string.conversion_failed_c))
                                                    .setContentText(list.get(index).getName() + " " + getString(R.string.failed_to_convert))
                                                    .setContentIntent(pendingIntent)
                                                    .setAutoCancel(true)
                                                    .build();

                                            // After this, the item is out of the processing
                                            // records, so later polls do not notify about it
                                            // again.
                                            showFailureNotification(index, notification);
                                            list.get(index).setStatus(5);
                                            cs.deleteProcessing(list.get(index));
                                            cs.updateFileByJobId(list.get(index));
                                            cs.setFileInProcess(false);
                                            // Send failure to Answers
                                            Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Storage permission"));
                                        }
                                    } else {
                                        // Before Marshmallow, the storage permission is granted at
                                        // install, so the output is named right away, using the
                                        // same name rule as the permission-granted branch.
                                        String outputName = Utils.checkForNameCollision(list.get(index).getName().replaceFirst("\\.[^.]*$", "") + SoapHelper.getOutputExtenstion(list.get(index)),
                                                list.get(index), NoPlayPollJobService.this);
                                        // From here on, this branch matches the Marshmallow
                                        // permission-granted branch step by step.
                                        if (outputName != null) {
                                            list.get(index).setName(outputName);
                                            list.get(index).setConversionStatus(list.get(index).getConversionStatus());
                                            list.get(index).setStatus(3);
                                            long endTime = System.currentTimeMillis();
                                            FileItem previousConv = Utils.findFileItemByJobIdInArray(list.get(index).getJobId(), cs.getAllFiles());
                                            if (previousConv != null) {
                                                Answers.getInstance().logCustom(new CustomEvent("Time frames").putCustomAttribute("Conversion time", (endTime - previousConv.getConversionStartedAt()) / 1000));
                                                list.get(index).setDownloadStartedAt(System.currentTimeMillis());
                                            }

                                            // Same order as above: save the record, leave
                                            // processing, then join downloading.
                                            cs.updateFileByJobId(list.get(index));
                                            cs.deleteProcessing(list.get(index));
                                            cs.insertDownloading(list.get(index));

                                            Crashlytics.log("PollService converted file:" + list.get(index).getName());

                                            // The UI refresh and the download start follow the
                                            // record writes, so both see the updated state.
                                            sendBroadcast(new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI"), "com.cyvetix.pdftoexcel.PRIVATE");
                                            startService(DownloadFileService.createIntent(NoPlayPollJobService.this));
                                        } else {
                                            // The toast is again posted to the main looper, since
                                            // this code runs on the AsyncTask thread.
                                            new Handler(getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(NoPlayPollJobService.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            Intent intent = new Intent(NoPlayPollJobService.this, MainActivity.class);

                                            PendingIntent pendingIntent = PendingIntent.getActivity(NoPlayPollJobService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                            Notification notification = new NotificationCompat.Builder(NoPlayPollJobService.this)
                                                    .setSmallIcon(R.drawable.ic_error_white_24dp)
                                                    .setColor(getResources().getColor(R.color.red))
                                                    .setLargeIcon(BitmapFactory.decodeResource(NoPlayPollJobService.this.getResources(),
                                                            R.mipmap.ic_launcher))
                                                    .setContentTitle(getString(R.string.conversion_failed_c))
                                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                                    .setTicker(getString(R.string.storage_not_available))
                                                    .setContentText(list.get(index).getName() + " " + getString(R.string.failed_to_convert))
                                                    .setContentIntent(pendingIntent)
                                                    .setAutoCancel(true)
                                                    .build();

                                            // The failure notice uses the item's list position as
                                            // its id, as in the other branches.
                                            showFailureNotification(index, notification);

                                            list.get(index).setStatus(5);
                                            cs.deleteProcessing(list.get(index));
                                            cs.updateFileByJobId(list.get(index));
                                            cs.setFileInProcess(false);

                                            // Send failure to Answers
                                            Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Storage not available"));
                                        }
                                    }
                                } else if (list.get(index).getConversionStatus().equals("FAILED")) {
                                    // A server-reported failure is always reported, for every user
                                    // tier, with no time threshold.
                                    Intent intent = new Intent(NoPlayPollJobService.this, MainActivity.class);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(NoPlayPollJobService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    Notification notification = new NotificationCompat.Builder(NoPlayPollJobService.this)
                                            .setSmallIcon(R.drawable.ic_error_white_24dp)
                                            .setColor(getResources().getColor(R.color.red))
                                            .setLargeIcon(BitmapFactory.decodeResource(NoPlayPollJobService.this.getResources(),
                                                    R.mipmap.ic_launcher))
                                            .setContentTitle(getString(R.string.conversion_failed_c))
                                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                            .setTicker(getString(R.string.conversion_failed_c))
                                            .setContentText(list.get(index).getName() + " " + getString(R.string.failed_to_convert))
                                            .setContentIntent(pendingIntent)
                                            .setAutoCancel(true)
                                            .build();

                                    // The notice is sent out before the item's state changes,
                                    // matching the other failure branches.
                                    showFailureNotification(index, notification);

                                    list.get(index).setStatus(5);
                                    cs.deleteProcessing(list.get(index));
                                    cs.updateFileByJobId(list.get(index));
                                    cs.setFileInProcess(false);

                                    // Send failure to Answers
                                    Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Conversion"));
                                    // This second event records the server result apart from the
                                    // failure reason logged just before.
                                    Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Server output", "Fail"));
                                }
                            }
                        }
                    }
                    // The job asks to be rescheduled even after handling items, so polling
                    // continues until a run finds the processing list empty.
                    jobFinished(jobParameters, true);
                } else {
                    // The no-network notice is raised at most once while the stored flag stays
                    // set. Later runs without a network only reschedule.
                    if (!cs.isNetworkNotificationShown()) {
                        Intent intent = new Intent(NoPlayPollJobService.this, MainActivity.class);
                        // The extra lets MainActivity tell this notice apart from the failure
                        // notices that share request code 0.
                        intent.putExtra("NETWORK_NOTIFICATION", true);
                        PendingIntent pendingIntent = PendingIntent.getActivity(NoPlayPollJobService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification notification = new NotificationCompat.Builder(NoPlayPollJobService.this)
                                .setContentTitle(getString(R.string.connection_required))
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                .setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(getString(R.string.connection_required))
                                .setTicker(getString(R.string.connection_required))
                                .setContentText(getString(R.string.network_connection_dialog_text))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .build();
                        // The network notice always uses the fixed id 11, unlike the failure
                        // notices, whose ids come from list positions.
                        showNetworkNotification(11, notification);

                        // The flag is set after the notice is sent, so the next offline run skips
                        // it.
                        cs.setNetworkNotificationShown(true);
                    }
                    // Reschedules so the pending items are polled again once the job runs with a
                    // network.
                    jobFinished(jobParameters, true);
                }
            } else {
                // Only the empty-list case ends polling with no reschedule.
                jobFinished(jobParameters, false);
            }
            // The task produces no result; all effects are stored records, broadcasts and the
            // jobFinished call.
            return null;
        }

        /**
         * Hands the work to runPoll on the AsyncTask worker thread.
         */
        @Override
        protected Void doInBackground(JobParameters... params) {
            return runPoll(params);
        }
    }
    /**
     * Builds an ordered broadcast carrying the finished Notification, the id as REQUEST_CODE, and
     * a "failed" status. Showing the notification is left to the receivers.
     */
    void showFailureNotification(int id, Notification notification){
        Intent broadcastIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
        broadcastIntent.putExtra("REQUEST_CODE", id);
        broadcastIntent.putExtra("NOTIFICATION", notification);
        broadcastIntent.putExtra("intent_status", "failed");

        // The broadcast is restricted to receivers holding the private permission. It has no final
        // result receiver and starts with result code RESULT_OK, so receivers earlier in the order
        // can change the result that later receivers see.
        sendOrderedBroadcast(broadcastIntent, "com.cyvetix.pdftoexcel.PRIVATE", null, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Works like showFailureNotification, but with a separate action and without the status extra.
     */
    void showNetworkNotification(int id, Notification notification) {
        Intent broadcastIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NETWORK_NOTIFICATION");
        broadcastIntent.putExtra("REQUEST_CODE", id);
        broadcastIntent.putExtra("NOTIFICATION", notification);
        // The same permission and ordered delivery as the failure broadcast apply, with initial
        // result RESULT_OK and no final receiver.
        sendOrderedBroadcast(broadcastIntent, "com.cyvetix.pdftoexcel.PRIVATE", null, null, Activity.RESULT_OK, null, null);
    }
}
