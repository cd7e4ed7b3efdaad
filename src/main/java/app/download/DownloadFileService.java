/*
 * Downloads each pending conversion result, records how it ended and tells the user. The
 * constructor reads the pending list and the stored file list from AppPreferences once.
 * processJobs then walks the pending list: it drops jobs whose file entry is gone and downloads
 * the rest one at a time through SoapHelper. Each result goes to finishJob, which updates the
 * stored entry and removes the job from the pending list. finishJob must run before the
 * notification methods, because it sets notificationId, the request code they put on the ordered
 * broadcast that asks a receiver to post the notification.
 */
package app.download;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.SoapHelper;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.activities.MainActivity;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.cyvetix.pdftoexcel.workers.DownloadWorker;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import io.fabric.sdk.android.Fabric;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DownloadFileService {
    private FirebaseAnalytics analytics;
    /**
     * Index of the job being downloaded, or -1 while no download is running.
     */
    private int currentIndex = -1;
    /**
     * Package-private so the toast runnables in this package can reach it.
     */
    Context context;
    private SoapHelper downloader;
    private AppPreferences jobStore;
    /**
     * Pending downloads, read once in the constructor; processJobs iterates this list and never
     * re-reads it.
     */
    private ArrayList<FileItem> jobs;
    /**
     * Request code for the next notification broadcast; finishJob sets it to the matched stored
     * index, and it starts at 0.
     */
    private int notificationId;
    /**
     * Stored file entries, read once in the constructor; finishJob edits these objects and writes
     * the matched one back to the store.
     */
    private ArrayList<FileItem> storedJobs;

    public DownloadFileService(Context context) {
        this.context = context;
        this.jobStore = new AppPreferences(this.context);
        this.jobs = this.jobStore.getDownloadingFiles();
        this.storedJobs = this.jobStore.getAllFiles();
        this.downloader = new SoapHelper(context);
        Fabric.with(context, new Crashlytics());
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Builds the completion notification for jobs[jobIndex] and broadcasts it under
     * notificationId, so finishJob must already have run for this job.
     */
    private void showSuccessNotification(int jobIndex) {
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.putExtra("SUCCESSFUL_NOTIFICATION", true);
        // FLAG_UPDATE_CURRENT makes the extra replace the one on an existing intent with request
        // code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "Conversions").setSmallIcon(R.drawable.icon_ready_sb).setColor(this.context.getResources().getColor(R.color.light_green)).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher)).setTicker(this.context.getString(R.string.conversion_complete)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).setContentTitle(this.context.getString(R.string.conversion_complete)).setContentText(this.jobs.get(jobIndex).getName() + " " + this.context.getString(R.string.is_ready)).setContentIntent(contentIntent).setAutoCancel(true);
        Crashlytics.log("DownloadFileService send notification for successful download, filename" + this.jobs.get(jobIndex).getName());
        sendNotificationBroadcast(this.notificationId, builder.build());
    }

    /**
     * Handles pending jobs in list order; each download's boolean result is awaited before the
     * next job starts.
     */
    public void processJobs() {
        if (this.jobs.size() != 0) {
            for (int i = 0; i < this.jobs.size(); i++) {
                boolean found = false;
                // Progress is reset to 0 and announced before each job, and only receivers holding
                // the PRIVATE permission get the broadcast.
                TransferState.getInstance(this.context).setProgress(0);
                Intent intent = new Intent("com.cyvetix.pdftoexcel.ACTION_DOWNLOAD_PROGRESS");
                intent.putExtra("progress_status_download", "0");
                intent.putExtra("progress_job_id", this.jobs.get(i).getJobId());
                this.context.sendBroadcast(intent, "com.cyvetix.pdftoexcel.PRIVATE");
                // On SDK 23 and above, any result other than PERMISSION_DENIED counts as granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    // The store is re-read for each job, so an entry removed while earlier jobs
                    // ran causes this job to be dropped.
                    ArrayList<FileItem> allFiles = this.jobStore.getAllFiles();
                    // The scan does not stop at a match; found only records whether any stored
                    // entry shares the job id.
                    for (int j = 0; j < allFiles.size(); j++) {
                        if (this.jobs.get(i).getJobId().equals(allFiles.get(j).getJobId())) {
                            found = true;
                        }
                    }
                    // A job whose file entry is gone is dropped instead of downloaded
                    if (!found) {
                        this.jobStore.deleteDownloading(this.jobs.get(i));
                    } else {
                        Crashlytics.log("DownloadFileService starting download, filename:" + this.jobs.get(i).getName());
                        this.currentIndex = i;
                        boolean downloaded = this.downloader.downloadFile(this.jobs.get(i));
                        this.currentIndex = -1;
                        Crashlytics.log("DownloadFileService download of: " + this.jobs.get(i).getName() + " | status: " + downloaded);
                        // finishJob runs first so notificationId points at this job's stored
                        // entry. The notification then follows only downloaded: a successful
                        // download the user cancelled is stored with status 9 but still gets the
                        // success notification.
                        finishJob(downloaded, i);
                        if (downloaded) {
                            showSuccessNotification(i);
                            Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Success"));
                            this.analytics.logEvent("A_Conversions", Utils.buildEventParams("Output", "Success", null, null));
                            // Paid events are logged in addition to the general Conversions
                            // events, never instead of them.
                            if (this.jobStore.isUserSubscribed()) {
                                Answers.getInstance().logCustom(new CustomEvent("Conversions Paid").putCustomAttribute("Output", "Success"));
                                this.analytics.logEvent("A_Conversions_Paid", Utils.buildEventParams("Output", "Success", null, null));
                            }
                        } else {
                            showFailureNotification(i);
                            Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Download"));
                            this.analytics.logEvent("A_Conversions", Utils.buildEventParams("Output", "Fail", "Failure_reason", "Download"));
                            if (this.jobStore.isUserSubscribed()) {
                                Answers.getInstance().logCustom(new CustomEvent("Conversions Paid").putCustomAttribute("Output", "Fail").putCustomAttribute("Failure reason", "Download"));
                                this.analytics.logEvent("A_Conversions_Paid", Utils.buildEventParams("Output", "Fail", "Failure_reason", "Download"));
                            }
                        }
                    }
                } else {
                    // A toast needs a looper thread, so it is posted to the main looper; on this
                    // path nothing removes the job from the pending list.
                    new Handler(this.context.getMainLooper()).post(new PermissionDeniedDownloadToast(this));
                }
                // Cleared after every job, whichever branch ran.
                this.jobStore.setFileInProcess(false);
            }
        }
    }

    /**
     * Same as sendNotificationBroadcast except for the intent_status "failed" extra, which the
     * success broadcast does not carry.
     */
    private void sendFailedNotificationBroadcast(int requestCode, Notification notification) {
        Intent intent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
        intent.putExtra("REQUEST_CODE", requestCode);
        intent.putExtra("NOTIFICATION", notification);
        intent.putExtra("intent_status", "failed");
        this.context.sendOrderedBroadcast(intent, "com.cyvetix.pdftoexcel.PRIVATE", null, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Schedules one DownloadWorker run about 500 ms later, tagged download_worker; each call
     * enqueues a separate request.
     */
    public void enqueueDownloadWork() {
        WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(DownloadWorker.class).setInitialDelay(500, TimeUnit.MILLISECONDS).addTag("download_worker").build());
    }

    /**
     * Updates the first stored entry whose job id matches, then always removes the job from the
     * pending list.
     */
    private void finishJob(boolean success, int jobIndex) {
        // Example: stored ids [A, B, C] and a job with id B match at index 1, so notificationId
        // becomes 1 and only entry B is written back.
        for (int storedIndex = 0; storedIndex < this.storedJobs.size(); storedIndex++) {
            if (this.storedJobs.get(storedIndex).getJobId().equals(this.jobs.get(jobIndex).getJobId())) {
                // Status 9 is set when the download failed or the user cancelled it; status 4 plus
                // the job's date, size and file path are set only for an uncancelled success.
                if (!success || TransferState.getInstance(this.context).isDownloadCancelled()) {
                    this.storedJobs.get(storedIndex).setStatus(9);
                } else {
                    this.storedJobs.get(storedIndex).setStatus(4);
                    this.storedJobs.get(storedIndex).setDate(this.jobs.get(jobIndex).getDate());
                    this.storedJobs.get(storedIndex).setSize(this.jobs.get(jobIndex).getSize());
                    this.storedJobs.get(storedIndex).setFilePath(this.jobs.get(jobIndex).getFilePath());
                }
                this.notificationId = storedIndex;
                // The edited entry is written back by job id before the job leaves the pending
                // list.
                this.jobStore.updateFileByJobId(this.storedJobs.get(storedIndex));
                this.jobStore.deleteDownloading(this.jobs.get(jobIndex));
                return;
            }
        }
        // With no stored match, notificationId keeps its previous value (0 for a first job), yet
        // the job is still removed from pending.
        this.jobStore.deleteDownloading(this.jobs.get(jobIndex));
    }

    /**
     * Builds the failure notification for jobs[jobIndex] and broadcasts it with the failed status
     * under notificationId.
     */
    private void showFailureNotification(int jobIndex) {
        // Same request code and target as the success intent, so FLAG_UPDATE_CURRENT replaces the
        // shared extras with this intent's empty set. A later tap on an older success notification
        // then opens MainActivity without SUCCESSFUL_NOTIFICATION.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, new Intent(this.context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "Conversions").setSmallIcon(R.drawable.icon_failed_sb).setColor(this.context.getResources().getColor(R.color.red)).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher)).setTicker(this.context.getString(R.string.download_failed_c)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).setContentTitle(this.context.getString(R.string.download_failed_c)).setContentText(this.jobs.get(jobIndex).getName() + " " + this.context.getString(R.string.failed_to_download)).setContentIntent(contentIntent).setAutoCancel(true);
        Crashlytics.log("DownloadFileService send notification for failed download, filename" + this.jobs.get(jobIndex).getName());
        sendFailedNotificationBroadcast(this.notificationId, builder.build());
    }

    /**
     * Ordered delivery starts with RESULT_OK, so receivers run one at a time and may change the
     * result, and only receivers holding the PRIVATE permission get it. The request code travels
     * as the REQUEST_CODE extra.
     */
    private void sendNotificationBroadcast(int requestCode, Notification notification) {
        Intent intent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
        intent.putExtra("REQUEST_CODE", requestCode);
        intent.putExtra("NOTIFICATION", notification);
        this.context.sendOrderedBroadcast(intent, "com.cyvetix.pdftoexcel.PRIVATE", null, null, Activity.RESULT_OK, null, null);
    }
}
