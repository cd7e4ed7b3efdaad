/*
 * Uploads each file queued in AppPreferences' uploading list, one at a time, through SoapHelper,
 * then records the outcome and arranges polling for the conversion result. For each file it stamps
 * the upload start on the matching stored record and uploads. It then re-reads the store to learn
 * whether the record was removed or set to status 8 meanwhile. On success it sets status 2, moves
 * the item to the processing list, broadcasts a UI refresh and arms PollService alarms or
 * NoPlayPoll alarms or jobs, chosen by Play Services availability, API level and purchase state.
 * On failure the item gets status 8 and leaves the uploading list. currentIndex and currentJobId
 * are shared with onTaskRemoved, which uses them to fail the in-flight upload when the task is
 * removed.
 */
package com.cyvetix.pdftoexcel;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * As an IntentService, onHandleIntent runs on a single worker thread and handles queued intents
 * one after another, while onTaskRemoved is a service callback on the main thread that reads the
 * two fields the worker writes.
 */
public class UploadFileService extends IntentService {

    // index of the file currently being uploaded, -1 when no upload is active
    private int currentIndex = -1;
    // job id of the file currently being uploaded
    private String currentJobId;

    /**
     * The name labels the worker thread; setIntentRedelivery(true) asks the system to redeliver
     * the last intent if the process dies before onHandleIntent returns, so the queue is read
     * again.
     */
    public UploadFileService() {
        super("ConversionApp");
        setIntentRedelivery(true);
    }

    /**
     * The intent carries no extras because onHandleIntent ignores its intent and takes all work
     * from AppPreferences, so callers only need to start the service.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UploadFileService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // crash report
        Fabric.with(this, new Crashlytics());

        // previousConversions is read once before the loop, so items inserted into the processing
        // list during this pass are not in it.
        AppPreferences conversionStore = new AppPreferences(this);
        SoapHelper conversionHelper = new SoapHelper(getApplicationContext());

        // conversions already recorded
        ArrayList<FileItem> previousConversions = conversionStore.getProcessingFiles();
        // files waiting to be uploaded
        ArrayList<FileItem> allAvailable = conversionStore.getUploadingFiles();

        // allAvailable is a snapshot read before the loop, so files queued after it was read are
        // not seen by this pass.
        if (allAvailable.size() > 0) {
            for (int current = 0; current < allAvailable.size(); current++) {
                // reset progress
                TransferState.getInstance(this).setTotalCount(0);
                Crashlytics.log("UploadFileService uploading file, filename: " + allAvailable.get(current).getName());
                Crashlytics.log("UploadFileService uploading file, filesize: " + allAvailable.get(current).getSize());

                // find the matching conversion record
                FileItem conversion = Utils.findFileItemByJobIdInArray(allAvailable.get(current).getJobId(), conversionStore.getAllFiles());

                if (conversion != null) {
                    // save the time the upload begins, only once
                    if (conversion.getUploadStartedAt() == 0) {
                        conversion.setUploadStartedAt(System.currentTimeMillis());
                        conversionStore.updateFileByJobId(conversion);
                    }
                }

                // get token from Firebase Instance ID
                String token = FirebaseInstanceId.getInstance().getToken();

                // Set just before the blocking upload so onTaskRemoved can find the in-flight file
                // by job id; both index and id are meaningful only until the reset at the loop
                // end.
                currentIndex = current;
                currentJobId = allAvailable.get(current).getJobId();
                // URI must be present and the upload must succeed
                if (allAvailable.get(current).getFilePath() != null && conversionHelper.uploadFile(allAvailable.get(current), token)) {
                    Crashlytics.log("UploadFileService upload complete, filename: " + allAvailable.get(current).getName());

                    // check whether the conversion was removed or marked failed meanwhile
                    ArrayList<FileItem> allPending = conversionStore.getAllFiles();
                    boolean exists = false;
                    boolean cancelled = false;
                    // The scan does not stop at the first match; if several records share the job
                    // id, any one with status 8 marks the upload cancelled.
                    for (int c = 0; c < allPending.size(); c++) {
                        if (allAvailable.get(current).getJobId().equals(allPending.get(c).getJobId())) {
                            exists = true;
                            if (allPending.get(c).getStatus() == 8) {
                                cancelled = true;
                            }
                        }
                    }

                    if (!exists) {
                        cancelled = true;
                    }

                    // cancelled if the conversion no longer exists or its status is failed (8)
                    if (!cancelled) {
                        // conversion is null when no stored record matched earlier; timing and
                        // status 2 are then skipped, but the item still moves to processing and
                        // polling is still armed.
                        if (conversion != null) {
                            // record upload end time and set status 2
                            long uploadEnd = System.currentTimeMillis();
                            // upload duration metric
                            Answers.getInstance().logCustom(new CustomEvent("Time frames").putCustomAttribute("Upload time (sec)", (uploadEnd - conversion.getUploadStartedAt()) / 1000L));

                            // Both the stored record and the queued copy get the same value; the
                            // queued copy is the one inserted into processing and the one the
                            // alarm request code is derived from.
                            conversion.setConversionStartedAt(uploadEnd);
                            allAvailable.get(current).setConversionStartedAt(uploadEnd);

                            conversion.setStatus(2);
                            conversionStore.updateFileByJobId(conversion);
                        }
                        if (!Utils.isFileItemInArray(previousConversions, allAvailable.get(current))) {
                            // remember it if not already recorded
                            conversionStore.insertProcessing(allAvailable.get(current));
                        }

                        String intentId = allAvailable.get(current).getJobId();

                        // used as the alarm request code
                        int alarmId = (int) allAvailable.get(current).getConversionStartedAt();

                        conversionStore.deleteUploading(allAvailable.get(current));

                        // Only receivers holding the named permission get this broadcast.
                        Intent refreshIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI");
                        refreshIntent.putExtra("intent_status", "conversion_start");
                        sendBroadcast(refreshIntent, "com.cyvetix.pdftoexcel.PRIVATE");

                        // FCM available
                        if (conversionStore.isPlayServicesAvailable()) {
                            Answers.getInstance().logCustom(new CustomEvent("Play Services").putCustomAttribute("FCM", "Yes"));
                            Intent pollIntent = PollService.createIntent(this);
                            pollIntent.putExtra("INTENT_ID", intentId);
                            // start polling after three hours, then every ten minutes
                            PendingIntent pi = PendingIntent.getService(this, alarmId + 1, pollIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                                    SystemClock.elapsedRealtime() + 3 * (60 * 60 * 1000L), 10 * (60 * 1000L), pi);

                            // Subscribers and buyers of all conversions get a fast NoPlayPoll
                            // schedule alongside the FCM poll: below Lollipop an alarm first after
                            // 7 s and then about every 4 s, otherwise a job due within 7 to 8 s.
                            if (conversionStore.isUserSubscribed() || conversionStore.isAllConversionsPurchase()) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    // Request code 0 with flags 0 yields the same PendingIntent on
                                    // every call, so setting the alarm again replaces the earlier
                                    // NoPlayPoll alarm rather than adding a second one.
                                    PendingIntent piNoPlay = PendingIntent.getService(this, 0, NoPlayPollService.getServiceIntent(this), 0);
                                    AlarmManager alarmNoPlay = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                    alarmNoPlay.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                                            SystemClock.elapsedRealtime() + 7 * (1000L), 4 * (1000L), piNoPlay);
                                } else {
                                    JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                    // The fixed job id 1 means a new schedule replaces any pending
                                    // job with that id, so consecutive uploads keep at most one
                                    // such job.
                                    JobInfo jobInfo = new JobInfo.Builder(1, new ComponentName(this, NoPlayPollJobService.class))
                                            // no network requirement
                                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                                            .setMinimumLatency(7 * (1000L))
                                            .setOverrideDeadline(8 * (1000L))
                                            .setBackoffCriteria(4 * 1000L, JobInfo.BACKOFF_POLICY_LINEAR)
                                            .setPersisted(true)
                                            .build();

                                    jobScheduler.schedule(jobInfo);
                                }
                            }
                        }
                        // no FCM
                        else {
                            // Without Play Services the NoPlayPoll schedule is the only poller:
                            // free users start after one hour and repeat every 15 s, paying users
                            // start after 7 s and repeat every 4 s.
                            Answers.getInstance().logCustom(new CustomEvent("Play Services").putCustomAttribute("FCM", "No"));
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                PendingIntent piNoPlay = PendingIntent.getService(this, 0, NoPlayPollService.getServiceIntent(this), 0);
                                AlarmManager alarmNoPlay = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                // every 15 seconds, starting after one hour
                                if (!conversionStore.isUserSubscribed() && !conversionStore.isAllConversionsPurchase()) {
                                    alarmNoPlay.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                                            SystemClock.elapsedRealtime() + 60 * (60 * 1000L), 15 * (1000L), piNoPlay);
                                }
                                else {
                                    alarmNoPlay.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                                            SystemClock.elapsedRealtime() + 7 * (1000L), 4 * (1000L), piNoPlay);
                                }
                            } else {
                                // On Lollipop and later free users still get an AlarmManager
                                // alarm; only paying users are given a JobScheduler job.
                                if (!conversionStore.isUserSubscribed() && !conversionStore.isAllConversionsPurchase()) {
                                    PendingIntent piNoPlay = PendingIntent.getService(this, 0, NoPlayPollService.getServiceIntent(this), 0);
                                    AlarmManager alarmNoPlay = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                    // every 15 seconds, starting after one hour
                                    alarmNoPlay.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                                            SystemClock.elapsedRealtime() + 60 * (60 * 1000L), 15 * (1000L), piNoPlay);
                                } else {
                                    JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                    // The job id is the loop index, so the first file schedules
                                    // job 0 and the second job 1; a later pass starting at index 0
                                    // replaces job 0.
                                    JobInfo jobInfo = new JobInfo.Builder(current, new ComponentName(this, NoPlayPollJobService.class))
                                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                            .setMinimumLatency(7 * (1000L))
                                            .setOverrideDeadline(8 * (1000L))
                                            .setBackoffCriteria(4 * 1000L, JobInfo.BACKOFF_POLICY_LINEAR)
                                            .setPersisted(true)
                                            .build();

                                    jobScheduler.schedule(jobInfo);

                                }
                            }
                        }

                        // Free users get a second broadcast, "slow_conversion_start", right after
                        // "conversion_start".
                        if (!conversionStore.isUserSubscribed() && !conversionStore.isAllConversionsPurchase()) {
                            Intent slowStartIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI");
                            slowStartIntent.putExtra("intent_status", "slow_conversion_start");
                            sendBroadcast(slowStartIntent, "com.cyvetix.pdftoexcel.PRIVATE");

                            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                            // Settings are built with defaults and nothing is fetched here, so
                            // getBoolean and the other getters return the currently activated
                            // values or the library defaults.
                            FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
                            firebaseRemoteConfig.setConfigSettings(remoteConfigSettings);
                            boolean featureTest = firebaseRemoteConfig.getBoolean("fc_promotion");

                            // offer the discount once, only when the promotion is enabled
                            if (!conversionStore.isAppDiscountFired() && featureTest && !conversionStore.isUserSubscribed()) {
                                String condition = firebaseRemoteConfig.getString("fc_promotion_condition");
                                long delay;

                                // Any condition other than "a" selects the b trigger time.
                                if (condition.equals("a")) {
                                    delay = firebaseRemoteConfig.getLong("fc_promotion_a_trigger_time");
                                } else {
                                    delay = firebaseRemoteConfig.getLong("fc_promotion_b_trigger_time");
                                }

                                // The delay read from remote config is handed over unchanged, in
                                // whatever unit DiscountIntentService.schedule expects.
                                DiscountIntentService.schedule(this, delay);
                            }
                        }
                    } else {
                        // A cancelled upload is only dropped from the uploading list: no status
                        // change, broadcast or polling.
                        conversionStore.deleteUploading(allAvailable.get(current));
                    }
                } else {
                    // upload failed or URI missing: mark as failed (8)
                    allAvailable.get(current).setStatus(8);
                    // The status is written before deleteUploading, so the stored record stays
                    // behind marked as failed.
                    conversionStore.updateFileByJobId(allAvailable.get(current));

                    conversionStore.deleteUploading(allAvailable.get(current));

                    // update UI on fail
                    Intent refreshIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI");
                    refreshIntent.putExtra("intent_status", "failed");
                    sendBroadcast(refreshIntent, "com.cyvetix.pdftoexcel.PRIVATE");

                    // Only this failure branch clears the in-process flag; the success branch
                    // leaves it as it was.
                    conversionStore.setFileInProcess(false);
                    if (allAvailable.get(current).getFilePath() == null) {
                        Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output","Fail").putCustomAttribute("Failure reason", "URI null"));
                    }
                }

                // Cleared after every file so that removing the task between files is not taken as
                // an active upload.
                currentIndex = -1;
            }
        }
    }

    /**
     * Acts only while an upload is in flight; it marks that file failed so the worker's
     * post-upload check sees status 8 and takes the cancelled branch instead of starting polling.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // when user swipes app from recents
        try {
            if (currentIndex != -1) {
                AppPreferences conversionStore = new AppPreferences(this);
                ArrayList<FileItem> conversionsCanceled = conversionStore.getUploadingFiles();
                // The files uploaded before it have left the re-read list, so the current one is
                // found by its job id. Any exception here, including a file no longer in the list, is
                // swallowed, and stopSelf still runs in finally.
                FileItem conversionCanceled = Utils.findFileItemByJobIdInArray(currentJobId, conversionsCanceled);
                conversionCanceled.setStatus(8);
                conversionStore.updateFileByJobId(conversionCanceled);

                conversionStore.deleteUploading(conversionCanceled);

                conversionStore.setFileInProcess(false);

                Answers.getInstance().logCustom(new CustomEvent("Conversions").putCustomAttribute("Output","Fail").putCustomAttribute("Failure reason", "Task removed"));
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // The finally block stops the service whether or not the cleanup above threw.
            stopSelf();
        }
    }
}
