/*
 * Polls the conversion server for the files the app still lists as processing and moves each one
 * to its next state. Each run of onHandleIntent reads the processing list from AppPreferences and
 * asks SoapHelper to refresh the statuses. It then drops each item, fails it, or hands it to
 * DownloadFileService, updating the stored rows and sending UI-refresh and notification
 * broadcasts. Offline, it posts a connection notification once; online with nothing pending, it
 * cancels its own alarm. Both kinds of notification go out through two ordered-broadcast helpers
 * that only receivers holding the app's PRIVATE permission can get.
 */
package com.cyvetix.pdftoexcel;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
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
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cyvetix.pdftoexcel.activities.MainActivity;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;

import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;

/**
 * IntentService, so each start intent is handled one at a time on a single worker thread rather
 * than the main thread.
 */
public class NoPlayPollService extends IntentService {

    /**
     * Explicit intent for this service. The alarm-cancel step in onHandleIntent rebuilds its
     * PendingIntent from this same intent, so any alarm meant to be cancelled there must be
     * scheduled with an equal intent and request code 0.
     */
    public static Intent getServiceIntent(Context context) {
        return new Intent(context, NoPlayPollService.class);
    }

    /**
     * "ConversionApp" names the worker thread. Intent redelivery means a start intent is delivered
     * again if the process dies before onHandleIntent returns, so a pass may run twice for one
     * start.
     */
    public NoPlayPollService() {
        super("ConversionApp");
        setIntentRedelivery(true);
    }

    /**
     * Runs on the worker thread. Network, SOAP calls and preference writes can therefore block
     * here, but any UI work such as a Toast must be posted to the main looper.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Crash reporting is set up on every pass before the first log call, because the service
        // can be started without the app's UI running.
        Fabric.with(this, new Crashlytics());
        Crashlytics.log("NoPlayPollService started");
        SoapHelper helper;
        AppPreferences store = new AppPreferences(this);
        helper = new SoapHelper(this);
        // Snapshot of the processing queue, read once per pass. Rows removed from the store later
        // in the pass stay in this list, and both size checks use it.
        ArrayList<FileItem> pendingConversions = store.getProcessingFiles();


        //if is online
        if (Utils.isNetworkAvailableAndConnected(getApplicationContext())) {
            // Online with nothing pending skips to the alarm-cancel branch.
            if (pendingConversions.size() > 0) {
                // The shared items are passed to SoapHelper, which is what supplies the new
                // conversion statuses read below; SetConversionStatus writes that value back
                // unchanged.
                int valid = helper.checkMobileStatutes(pendingConversions);
                // The pass acts only when the returned count equals the number of pending items.
                // Any other count leaves every item queued untouched until the next run.
                if (pendingConversions.size() == valid) {
                    for (int i = 0; i < pendingConversions.size(); i++) {
                        pendingConversions.get(i).setConversionStatus(pendingConversions.get(i).getConversionStatus());
                        // Re-read for every pending item, so it reflects the rows written for
                        // earlier items in this same pass.
                        ArrayList<FileItem> all = store.getAllFiles();
                        boolean found = false;
                        boolean completed = false;
                        // Scans every stored file for the same job id. If several rows share that
                        // id, any one of them with status 7 is enough to mark the item completed.
                        for (int j = 0; j < all.size(); j++) {
                            if (pendingConversions.get(i).getJobId().equals(all.get(j).getJobId())) {
                                found = true;
                                if (all.get(j).getStatus() == 7) {
                                    completed = true;
                                }
                            }
                        }
                        // A pending item with no stored row counts as completed, so it is dropped
                        // from the queue instead of being updated.
                        if (!found) completed = true;

                        //conversion missing from the app or with status code 7: only update it
                        if (completed) {
                            store.deleteProcessing(pendingConversions.get(i));
                            continue;
                        }
                        // Status strings other than RUNNING, FULL, TRIAL and FAILED match no
                        // branch. Such an item, like a RUNNING one under the time limit, stays
                        // queued for the next pass.
                        if (pendingConversions.get(i).getConversionStatus().equals("RUNNING")) {

                            // Whole minutes since the conversion started, using integer division.
                            // For example, 10,740,000 ms elapsed gives 10,740 s, then 179 min,
                            // which reaches the 179 threshold; 10,739,999 ms gives 178 min and
                            // waits.
                            Long conv_time = (System.currentTimeMillis() - pendingConversions.get(i).getConversionStartedAt()) / 1000 / 60; //czas konwersji w minutach
                            // This block and the one below test the same 179-minute limit for
                            // unsubscribed and subscribed users. Each reads the subscription flag
                            // afresh.
                            if (!store.isUserSubscribed() && conv_time >= 179) {
                                Intent intentConv = new Intent(this, MainActivity.class);
                                PendingIntent pConv = PendingIntent.getActivity(this, 0, intentConv, PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification notify = new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.drawable.ic_error_white_24dp)
                                        .setColor(this.getResources().getColor(R.color.red))
                                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                                R.mipmap.ic_launcher))
                                        .setTicker(getString(R.string.conversion_failed_c))
                                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                        .setContentTitle(getString(R.string.conversion_failed_c))
                                        .setContentText(pendingConversions.get(i).getName() + " " + getString(R.string.failed_to_convert))
                                        .setContentIntent(pConv).setAutoCancel(true).build();

                                broadcastFailureNotification(i, notify);

                                // Status 5 is set before the store calls so that updateFileByJobId
                                // writes it into the stored row for this job id.
                                pendingConversions.get(i).setStatus(5);

                                store.deleteProcessing(pendingConversions.get(i));
                                store.updateFileByJobId(pendingConversions.get(i));

                                // Clears the store's in-process flag after a failure.
                                store.setFileInProcess(false);

                                Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                    .putCustomAttribute("Output", "Fail")
                                    .putCustomAttribute("Failure reason", "Conversion stuck"));

                                // The Paying or Free attribute comes from another fresh read of
                                // the subscription flag.
                                if (store.isUserSubscribed()) {
                                    Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                            .putCustomAttribute("Users", "Paying"));
                                } else {
                                    Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                            .putCustomAttribute("Users", "Free"));
                                }
                            }
                            // Same failure steps as the block above, reached when the subscription
                            // flag reads true.
                            if (store.isUserSubscribed() && conv_time >= 179) {
                                Intent intentConv = new Intent(this, MainActivity.class);
                                PendingIntent pConv = PendingIntent.getActivity(this, 0, intentConv, PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification notify = new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.drawable.ic_error_white_24dp)
                                        .setColor(this.getResources().getColor(R.color.red))
                                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                                R.mipmap.ic_launcher))
                                        .setTicker(getString(R.string.conversion_failed_c))
                                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                        .setContentTitle(getString(R.string.conversion_failed_c))
                                        .setContentText(pendingConversions.get(i).getName() + " " + getString(R.string.failed_to_convert))
                                        .setContentIntent(pConv).setAutoCancel(true).build();

                                broadcastFailureNotification(i, notify);

                                pendingConversions.get(i).setStatus(5);

                                store.deleteProcessing(pendingConversions.get(i));
                                store.updateFileByJobId(pendingConversions.get(i));

                                store.setFileInProcess(false);

                                Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                    .putCustomAttribute("Output", "Fail")
                                    .putCustomAttribute("Failure reason", "Conversion stuck"));

                                if (store.isUserSubscribed()) {
                                    Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                            .putCustomAttribute("Users", "Paying"));
                                } else {
                                    Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                            .putCustomAttribute("Users", "Free"));
                                }
                            }
                        }
                        else if (pendingConversions.get(i).getConversionStatus().equals("FULL") ||
                                pendingConversions.get(i).getConversionStatus().equals("TRIAL")) {

                            // Logged once for each FULL or TRIAL item before the storage checks,
                            // so it counts server success even when the local save then fails.
                            Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                .putCustomAttribute("Server output", "Success"));

                            // From API 23 write access is a runtime permission. A background
                            // service cannot ask the user for it, so without a grant the
                            // conversion is failed instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                                    // Builds the output name by removing the last extension and
                                    // appending the output one. "report.pdf" becomes "report" plus
                                    // that extension, "a.b.pdf" keeps "a.b", and a name with no
                                    // dot is kept whole. A null result takes the storage-failure
                                    // branch.
                                    String path = Utils.checkForNameCollision(pendingConversions.get(i).getName()
                                        .replaceFirst("\\.[^.]*$", "")
                                        +SoapHelper.getOutputExtenstion(pendingConversions.get(i)), pendingConversions.get(i), this);
                                    if (path != null) {

                                        // The resolved name goes on the item before it is written
                                        // and queued, so both the stored row and the downloading
                                        // entry carry it.
                                        pendingConversions.get(i).setName(path);

                                        // The download url is set to itself before the
                                        // row is stored and queued.
                                        pendingConversions.get(i).setDownloadUrl(pendingConversions.get(i).getDownloadUrl());

                                        // Status 3 marks the row written below; failure paths use
                                        // 5 instead.
                                        pendingConversions.get(i).setStatus(3);

                                        Long current_time = System.currentTimeMillis();
                                        // Start time comes from the stored row for this job id. If
                                        // there is none, the timing event and the download start
                                        // time are both skipped.
                                        FileItem conversion = Utils.findFileItemByJobIdInArray(pendingConversions.get(i).getJobId(), store.getAllFiles());
                                        if (conversion != null) {
                                            Answers.getInstance().logCustom(new CustomEvent("Time frames")
                                                    .putCustomAttribute("Conversion time", (current_time - conversion.getConversionStartedAt()) / 1000));

                                            pendingConversions.get(i).setDownloadStartedAt(System.currentTimeMillis());

                                        }
                                        // Order moves the item between queues: the stored row is
                                        // updated, the processing entry removed, then a
                                        // downloading entry added. The queues are changed only
                                        // after the row holds status 3 and the new name.
                                        store.updateFileByJobId(pendingConversions.get(i));
                                        store.deleteProcessing(pendingConversions.get(i));

                                        store.insertDownloading(pendingConversions.get(i));

                                        //refresh main list
                                        Crashlytics.log("NoPlayPollService converted file:" + pendingConversions.get(i).getName());
                                        // Only receivers holding the app's PRIVATE permission get
                                        // the refresh broadcast.
                                        sendBroadcast(new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI"), "com.cyvetix.pdftoexcel.PRIVATE");

                                        // Started after insertDownloading, so the downloading
                                        // entry already exists when the service is started.
                                        startService(DownloadFileService.createIntent(this));

                                    } else {
                                        // Toasts need a looper thread, and this code runs on the
                                        // IntentService worker, so the Toast is posted to the main
                                        // looper.
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NoPlayPollService.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                                            }
                                        });

                                        Intent intentConv = new Intent(this, MainActivity.class);
                                        PendingIntent pConv = PendingIntent.getActivity(this, 0, intentConv, PendingIntent.FLAG_UPDATE_CURRENT);
                                        // Unlike the permission-denied path, the title here is the
                                        // storage-not-available string; the rest of the
                                        // notification is the same.
                                        Notification notify = new NotificationCompat.Builder(this)
                                                .setSmallIcon(R.drawable.ic_error_white_24dp)
                                                .setColor(this.getResources().getColor(R.color.red))
                                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                                        R.mipmap.ic_launcher))
                                                .setTicker(getString(R.string.conversion_failed_c))
                                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                                .setContentTitle(getString(R.string.storage_not_available))
                                                .setContentText(pendingConversions.get(i).getName() + " " + getString(R.string.failed_to_convert))
                                                .setContentIntent(pConv).setAutoCancel(true).build();

                                        broadcastFailureNotification(i, notify);

                                        // Failure bookkeeping here mirrors the other failure
                                        // branches: status 5, the processing entry removed, the
                                        // row updated, and the in-process flag cleared.
                                        pendingConversions.get(i).setStatus(5);

                                        store.deleteProcessing(pendingConversions.get(i));
                                        store.updateFileByJobId(pendingConversions.get(i));

                                        store.setFileInProcess(false);

                                        Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                                .putCustomAttribute("Output","Fail")
                                                .putCustomAttribute("Failure reason", "Storage not available"));

                                    }
                                } else {
                                    // Reached when write permission is not granted; the failure
                                    // reason is logged as storage permission.
                                    new Handler(getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(NoPlayPollService.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    Intent intentConv = new Intent(this, MainActivity.class);
                                    PendingIntent pConv = PendingIntent.getActivity(this, 0, intentConv, PendingIntent.FLAG_UPDATE_CURRENT);
                                    Notification notify = new NotificationCompat.Builder(this)
                                            .setSmallIcon(R.drawable.ic_error_white_24dp)
                                            .setColor(this.getResources().getColor(R.color.red))
                                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                                    R.mipmap.ic_launcher))
                                            .setTicker(getString(R.string.conversion_failed_c))
                                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                            .setContentTitle(getString(R.string.conversion_failed_c))
                                            .setContentText(pendingConversions.get(i).getName() + " " + getString(R.string.failed_to_convert))
                                            .setContentIntent(pConv).setAutoCancel(true).build();

                                    broadcastFailureNotification(i, notify);

                                    pendingConversions.get(i).setStatus(5);

                                    store.deleteProcessing(pendingConversions.get(i));
                                    store.updateFileByJobId(pendingConversions.get(i));

                                    store.setFileInProcess(false);

                                    Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                            .putCustomAttribute("Output","Fail")
                                            .putCustomAttribute("Failure reason", "Storage permission"));

                                }
                            } else {    //no runtime permission needed below API 23
                                // Same name resolution and queue hand-off as the granted API 23+
                                // path, without the permission check.
                                String path = Utils.checkForNameCollision(pendingConversions.get(i).getName()
                                    .replaceFirst("\\.[^.]*$", "")
                                    +SoapHelper.getOutputExtenstion(pendingConversions.get(i)), pendingConversions.get(i), this);
                                if (path != null) {

                                    pendingConversions.get(i).setName(path);

                                    pendingConversions.get(i).setDownloadUrl(pendingConversions.get(i).getDownloadUrl());

                                    pendingConversions.get(i).setStatus(3);

                                    Long current_time = System.currentTimeMillis();
                                    FileItem conversion = Utils.findFileItemByJobIdInArray(pendingConversions.get(i).getJobId(), store.getAllFiles());
                                    if (conversion != null) {
                                        Answers.getInstance().logCustom(new CustomEvent("Time frames")
                                                .putCustomAttribute("Conversion time", (current_time - conversion.getConversionStartedAt()) / 1000));

                                        pendingConversions.get(i).setDownloadStartedAt(System.currentTimeMillis());
                                    }

                                    store.updateFileByJobId(pendingConversions.get(i));
                                    store.deleteProcessing(pendingConversions.get(i));

                                    store.insertDownloading(pendingConversions.get(i));

                                    //refresh main list
                                    Crashlytics.log("NoPlayPollService converted file:" + pendingConversions.get(i).getName());
                                    // Only receivers holding the PRIVATE permission get the
                                    // refresh broadcast.
                                    sendBroadcast(new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI"), "com.cyvetix.pdftoexcel.PRIVATE");

                                    startService(DownloadFileService.createIntent(this));

                                } else {
                                    // Posted to the main looper because the worker thread cannot
                                    // show a Toast.
                                    new Handler(getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(NoPlayPollService.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    Intent intentConv = new Intent(this, MainActivity.class);
                                    PendingIntent pConv = PendingIntent.getActivity(this, 0, intentConv, PendingIntent.FLAG_UPDATE_CURRENT);
                                    Notification notify = new NotificationCompat.Builder(this)
                                            .setSmallIcon(R.drawable.ic_error_white_24dp)
                                            .setColor(this.getResources().getColor(R.color.red))
                                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                                    R.mipmap.ic_launcher))
                                            .setTicker(getString(R.string.conversion_failed_c))
                                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                            .setContentTitle(getString(R.string.storage_not_available))
                                            .setContentText(pendingConversions.get(i).getName() + " " + getString(R.string.failed_to_convert))
                                            .setContentIntent(pConv).setAutoCancel(true).build();

                                    broadcastFailureNotification(i, notify);

                                    pendingConversions.get(i).setStatus(5);

                                    store.deleteProcessing(pendingConversions.get(i));
                                    store.updateFileByJobId(pendingConversions.get(i));

                                    store.setFileInProcess(false);

                                    Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                            .putCustomAttribute("Output","Fail")
                                            .putCustomAttribute("Failure reason", "Storage not available"));

                                }
                            }
                        } else if (pendingConversions.get(i).getConversionStatus().equals("FAILED"))     {//status failed
                            // The server reported failure. The item leaves the processing queue
                            // with status 5, and both a conversion failure and a server failure
                            // are logged.
                            Intent intentConv = new Intent(this, MainActivity.class);
                            PendingIntent pConv = PendingIntent.getActivity(this, 0, intentConv, PendingIntent.FLAG_UPDATE_CURRENT);
                            Notification notify = new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.ic_error_white_24dp)
                                    .setColor(this.getResources().getColor(R.color.red))
                                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                            R.mipmap.ic_launcher))
                                    .setTicker(getString(R.string.conversion_failed_c))
                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                    .setContentTitle(getString(R.string.conversion_failed_c))
                                    .setContentText(pendingConversions.get(i).getName() + " " + getString(R.string.failed_to_convert))
                                    .setContentIntent(pConv).setAutoCancel(true).build();

                            // The notification id passed is the loop index, so two failures in one
                            // pass get different ids, while failures in different passes can share
                            // one.
                            broadcastFailureNotification(i, notify);

                            pendingConversions.get(i).setStatus(5);

                            store.deleteProcessing(pendingConversions.get(i));
                            store.updateFileByJobId(pendingConversions.get(i));

                            store.setFileInProcess(false);

                            Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                    .putCustomAttribute("Output","Fail")
                                    .putCustomAttribute("Failure reason", "Conversion"));
                            Answers.getInstance().logCustom(new CustomEvent("Conversions")
                                .putCustomAttribute("Server output","Fail"));
                        }
                    }
                }
            } else {
                // Online with an empty queue: the PendingIntent built here has the same intent and
                // request code 0, so AlarmManager.cancel matches the repeating alarm and stops
                // further polling. Cancelling the PendingIntent as well drops the token itself.
                Intent serviceIntent = getServiceIntent(this);
                PendingIntent alarmIntent = PendingIntent.getService(this, 0, serviceIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(alarmIntent);
                alarmIntent.cancel();
            }
        } else if (pendingConversions.size() > 0 && !store.isNetworkNotificationShown() ) {

            Intent intentConv = new Intent(this, MainActivity.class);
            // The extra lets MainActivity tell that it was opened from the network notification.
            intentConv.putExtra("NETWORK_NOTIFICATION", true);

            PendingIntent pConv = PendingIntent.getActivity(this, 0, intentConv, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notify = new NotificationCompat.Builder(this)
                    .setTicker(getString(R.string.connection_required))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(getString(R.string.connection_required))
                    .setContentText(getString(R.string.network_connection_dialog_text))
                    .setContentIntent(pConv).setAutoCancel(true).build();

            // Fixed id 11, so a later network notification with the same id replaces this one.
            broadcastNetworkNotification(11, notify);

            // Set after the broadcast, so later offline passes skip the notification while the
            // flag stays true.
            store.setNetworkNotificationShown(true);

        }
    }

    /**
     * The ordered broadcast is limited to receivers holding the PRIVATE permission. It has no
     * result receiver, initial code RESULT_OK, and no initial data or extras. REQUEST_CODE is the index
     * within the current pass, not the conversion id, so values repeat across runs.
     */
    void broadcastFailureNotification(int notificationId, Notification notification) {
        Intent broadcastIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
        broadcastIntent.putExtra("REQUEST_CODE", notificationId);
        broadcastIntent.putExtra("NOTIFICATION", notification);
        // Extra set only on failure broadcasts; the network broadcast below omits it.
        broadcastIntent.putExtra("intent_status", "failed");

        sendOrderedBroadcast(broadcastIntent, "com.cyvetix.pdftoexcel.PRIVATE", null, null, Activity.RESULT_OK,
                null, null);
    }

    /**
     * Same ordered, permission-restricted broadcast as the failure helper, but with its own action
     * and without the intent_status extra. onHandleIntent calls it only with id 11.
     */
    void broadcastNetworkNotification(int notificationId, Notification notification) {
        Intent broadcastIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NETWORK_NOTIFICATION");
        broadcastIntent.putExtra("REQUEST_CODE", notificationId);
        broadcastIntent.putExtra("NOTIFICATION", notification);

        sendOrderedBroadcast(broadcastIntent, "com.cyvetix.pdftoexcel.PRIVATE", null, null, Activity.RESULT_OK,
                null, null);
    }

}
