/*
 * Runs the status-poll and download path from end to end under Robolectric. Each test first seeds
 * a job in the AppPreferences tables through converting(). It then drives one of the poll
 * services, the poll job service, the upload service, WorkManager or a broadcast by hand. Finally
 * it checks the rows, queues, notifications and alarms left behind. A fresh ConversionServer is
 * created in setUp, its address is stored in AppPreferences, and it is stopped in tearDown. Work
 * posted to the main looper runs only when a test idles it, so each pass is followed by an idle
 * before the asserts.
 */
package com.cyvetix.pdftoexcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.messaging.MyFirebaseMessagingService;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.google.firebase.messaging.RemoteMessage;

import conversionserver.ConversionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A job in the poll list is polled against the stand-in server, downloaded into the Documents
 * folder and announced through NotificationReceiver; failures, a cancel, a missing network and
 * the free no-Play-Services scheduling take their own branches.
 */
@RunWith(RobolectricTestRunner.class)
public class PollDownloadTest {
    private Application app;
    private AppPreferences prefs;
    /**
     * Created with 0 in setUp and stopped in tearDown; the app reaches it only through the address
     * stored with setStoreIpAddress.
     */
    private ConversionServer server;
    /**
     * Shadow of the app's NotificationManager, read after each pass to count and inspect what was
     * posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        server = new ConversionServer(0);
        // The stored address is how the app finds this server, so it is set before any service is
        // started.
        prefs.setStoreIpAddress(server.getAddress());
        // Mounted storage and the write permission are set up front for the tests whose results
        // are written into the Documents folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        // Each test builds its own server, so this one is stopped here.
        server.stop();
    }

    /** A converting job in table_files and the poll list; uploaded to the server when asked. */
    private FileItem converting(String jobId, boolean uploaded) throws Exception {
        // SoapHelperTest.job writes the PDF bytes to a cache file named after the job id and
        // returns a FileItem at status 1 with conversion status RUNNING.
        FileItem item = SoapHelperTest.job(app, jobId, "PDF2XLS");
        // When not uploaded the server holds no such job, which the failure tests rely on to get a
        // FAILED answer.
        if (uploaded) {
            assertTrue(new SoapHelper(app).uploadFile(item, null));
        }
        // Status 2 and a start time mark the row as converting. It is stored in both the files
        // table and the poll list, so asserts can read status from getAllFiles and emptiness from
        // getProcessingFiles.
        item.setStatus(2);
        item.setConversionStartedAt(System.currentTimeMillis());
        prefs.insertFile(item);
        prefs.insertProcessing(item);
        return item;
    }

    /**
     * Content title of a posted notification, read through its shadow so it can be compared with
     * string resources.
     */
    private String title(Notification notification) {
        return shadowOf(notification).getContentTitle().toString();
    }

    @Test
    public void wholeConversionEndsAsReadyResultFile() throws Exception {
        // The server answers RUNNING on a job's first status check and FULL on the next, so two
        // passes are needed before a download is queued.
        converting("job-1", true);
        // onHandleIntent is called directly on the set-up service, so each pass runs synchronously
        // on the test thread.
        NoPlayPollService poller = Robolectric.setupService(NoPlayPollService.class);
        poller.onHandleIntent(null); // RUNNING
        poller.onHandleIntent(null); // FULL: queued for download
        // The FULL pass starts DownloadFileService. The shadow records that intent, and it is
        // handed to a freshly set-up DownloadFileService.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
        Robolectric.setupService(DownloadFileService.class).onHandleIntent(download);
        // Runs whatever the services posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The result name swaps the job name's extension: report job-1.pdf becomes report
        // job-1.xlsx in the Documents directory, holding the same bytes that were uploaded.
        File result = new File(SoapHelper.getDocumentsStorageDir(app), "report job-1.xlsx");
        assertArrayEquals(SoapHelperTest.PDF, Files.readAllBytes(result.toPath()));
        FileItem row = prefs.getAllFiles().get(0);
        // After the download the row has status 4 and points at the saved file, and neither the
        // poll list nor the download list holds the job.
        assertEquals(4, row.getStatus());
        assertEquals(result.getPath(), row.getFilePath());
        assertTrue(prefs.getProcessingFiles().isEmpty());
        assertTrue(prefs.getDownloadingFiles().isEmpty());
        // Exactly one notification is posted, titled conversion_complete.
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.conversion_complete), title(notifications.getAllNotifications().get(0)));
    }

    @Test
    public void failedTokenFailsTheJob() throws Exception {
        converting("job-2", false); // the server never received it: FAILED
        // PollService is driven with the intent its own createIntent builds.
        Robolectric.setupService(PollService.class).onHandleIntent(PollService.createIntent(app));
        shadowOf(Looper.getMainLooper()).idle();

        // The job ends at status 5 and leaves both queues. Its notification is read by id 0.
        assertEquals(5, prefs.getAllFiles().get(0).getStatus());
        assertTrue(prefs.getProcessingFiles().isEmpty());
        assertTrue(prefs.getDownloadingFiles().isEmpty());
        assertEquals(app.getString(R.string.conversion_failed_c), title(notifications.getNotification(0)));
    }

    @Test
    public void visibleScreenKeepsTheNotification() throws Exception {
        // Robolectric ignores the manifest's priority -999, so the screen's receiver gets a higher one.
        IntentFilter filter = new IntentFilter("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
        filter.setPriority(1);
        // The receiver requires the PRIVATE permission of the sender. Setting RESULT_CANCELED in
        // this higher-priority receiver is how a visible screen is modelled, and the test then
        // expects no notification.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setResultCode(Activity.RESULT_CANCELED);
            }
        }, filter, "com.cyvetix.pdftoexcel.PRIVATE", null);
        // Not uploaded, so the poll gets a FAILED answer.
        converting("job-4", false);
        Robolectric.setupService(PollService.class).onHandleIntent(PollService.createIntent(app));
        shadowOf(Looper.getMainLooper()).idle();

        // The job still fails to status 5; only the notification is held back.
        assertEquals(5, prefs.getAllFiles().get(0).getStatus());
        assertEquals(0, notifications.size());
    }

    @Test
    public void cancelledDownloadIsNotStoredAsReady() throws Exception {
        // An uploaded job is moved by hand from the poll list to the download list. It gets status
        // 3, a final name and a URL of the /Conversions/Output/<jobId>/file.xlsx form that the
        // status check builds.
        FileItem item = converting("job-1", true);
        prefs.deleteProcessing(item);
        item.setStatus(3);
        item.setName("report job-1.xlsx");
        item.setDownloadUrl("http://" + server.getAddress() + "/Conversions/Output/" + item.getJobId() + "/file.xlsx");
        prefs.updateFileByJobId(item);
        prefs.insertDownloading(item);
        TransferState.getInstance(app).setDownloadCancelled(true); // the user's cancel

        // Robolectric does not start WorkManager; only this test uses it in the JVM. Its in-process
        // scheduler runs work only in the app's main process.
        ShadowApplication.setProcessName(app.getPackageName());
        // WorkManager is initialised with the package name as its default process, matching the
        // process name set just above.
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        // This is app.download.DownloadFileService, built from the context rather than run as a
        // service. It enqueues the work this test waits on by its download_worker tag.
        new app.download.DownloadFileService(app).enqueueDownloadWork();
        WorkManager workManager = WorkManager.getInstance(app);
        // Loops at most 100 rounds. Each round advances the looper clock by 100 ms and sleeps 50
        // ms of real time, so the wait is bounded at about 5 seconds. It stops early once the
        // single tagged entry has finished.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<WorkInfo> work = workManager.getWorkInfosByTag("download_worker").get();
            if (work.size() == 1 && work.get(0).getState().isFinished()) {
                break;
            }
            Thread.sleep(50);
        }
        // A last idle delivers anything the finished worker posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The cancelled download leaves the row at status 9, empties the download list and posts
        // download_failed_c.
        assertEquals(9, prefs.getAllFiles().get(0).getStatus());
        assertTrue(prefs.getDownloadingFiles().isEmpty());
        assertEquals(app.getString(R.string.download_failed_c), title(notifications.getAllNotifications().get(0)));
    }

    @Test
    public void offlinePollShowsTheNetworkNotificationOnce() throws Exception {
        converting("job-1", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported disconnected through its shadow, so the pass runs
        // offline.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        NoPlayPollService poller = Robolectric.setupService(NoPlayPollService.class);
        poller.onHandleIntent(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The offline pass posts connection_required under notification id 11.
        assertEquals(app.getString(R.string.connection_required), title(notifications.getNotification(11)));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After the notification is cleared, a second offline pass posts nothing, so the notice
        // appears once while the job stays in the poll list.
        poller.onHandleIntent(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertEquals(1, prefs.getProcessingFiles().size());
    }

    @Test
    public void runningJobPassIsRescheduled() throws Exception {
        converting("job-1", true);
        // Any AsyncTask the job starts runs inline on the calling thread, so its work is done
        // before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ServiceController<NoPlayPollJobService> controller = Robolectric.buildService(NoPlayPollJobService.class).create();
        // JobParameters is built through its constructor with job id 1 and nulls elsewhere. Only
        // the shadow's finished and reschedule flags are read afterwards.
        controller.get().onStartJob(new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();

        // The first check answers RUNNING, so the pass finishes with a reschedule request and the
        // job stays in the poll list.
        assertTrue(shadowOf(controller.get()).getIsJobFinished());
        assertTrue(shadowOf(controller.get()).getIsRescheduleNeeded());
        assertEquals(1, prefs.getProcessingFiles().size());
    }

    @Test
    public void freeUserWithoutPlayServicesGetsTheNoPlayPollAlarm() throws Exception {
        // The job is put back to status 1 and moved from the poll list to the upload queue, as it
        // stood before its upload.
        FileItem item = converting("job-5", false);
        prefs.deleteProcessing(item);
        item.setStatus(1);
        prefs.updateFileByJobId(item);
        prefs.insertUploading(item); // upload queue
        // Play-services availability is left unset here, unlike runningJobKeepsItsPollAlarm, and
        // the alarm that follows targets NoPlayPollService.
        Robolectric.setupService(UploadFileService.class).onHandleIntent(UploadFileService.createIntent(app));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(NoPlayPollService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm fires no earlier than one hour ahead: 60 * 60 * 1000 = 3,600,000 ms, less a
        // 1,000 ms margin for time passing during the test.
        assertTrue(alarm.triggerAtTime >= SystemClock.elapsedRealtime() + 60 * 60 * 1000L - 1000);
        assertEquals(1, prefs.getProcessingFiles().size());
    }

    @Test
    public void finishedJobNamedWithoutADotGetsTheOutputExtension() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each of three rounds seeds a job named report, with no extension, and runs one status
        // check by hand so that the server's next answer is FULL. Then a different poller handles
        // it: NoPlayPollService, then PollService, then NoPlayPollJobService.
        for (int poller = 0; poller < 3; poller++) {
            FileItem item = converting("job-" + poller, true);
            prefs.deleteProcessing(item);
            item.setName("report");
            prefs.updateFileByJobId(item);
            prefs.insertProcessing(item);
            // This check consumes the RUNNING answer, so the poller's own check sees FULL.
            new SoapHelper(app).checkMobileStatutes(new ArrayList<FileItem>(Arrays.asList(item))); // RUNNING
            if (poller == 0) {
                Robolectric.setupService(NoPlayPollService.class).onHandleIntent(null);
            } else if (poller == 1) {
                Robolectric.setupService(PollService.class).onHandleIntent(PollService.createIntent(app));
            } else {
                Robolectric.buildService(NoPlayPollJobService.class).create().get()
                        .onStartJob(new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null));
            }
            // Each poller appends its job to the download list, so round n reads entry n. The name
            // gains the output extension: report becomes report.xlsx.
            assertEquals("report.xlsx", prefs.getDownloadingFiles().get(poller).getName());
        }
        assertTrue(prefs.getProcessingFiles().isEmpty());
    }

    @Test
    public void runningJobKeepsItsPollAlarm() throws Exception {
        FileItem item = converting("job-7", false);
        prefs.deleteProcessing(item);
        item.setStatus(1);
        prefs.updateFileByJobId(item);
        prefs.insertUploading(item); // upload queue
        // With play services marked available, the alarm the upload sets targets PollService
        // instead.
        prefs.setPlayServicesAvailable(true);
        Robolectric.setupService(UploadFileService.class).onHandleIntent(UploadFileService.createIntent(app));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm in the shadow's list, so the count below still
        // includes it.
        Intent poll = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PollService.class.getName(), poll.getComponent().getClassName());

        Robolectric.setupService(PollService.class).onHandleIntent(poll); // the server answers RUNNING
        // After the RUNNING answer exactly one alarm remains, so the pass neither drops the alarm
        // nor adds a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, prefs.getProcessingFiles().size());
    }

    @Test
    public void bootResumesOnlyTheStoredWork() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With no stored jobs, a boot broadcast schedules nothing and starts no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.getNextScheduledAlarm());
        assertNull(shadowOf(app).getNextStartedService());

        // Once a converting job is stored, the same broadcast schedules a PollService alarm, still
        // without starting a service directly.
        converting("job-6", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PollService.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushStartsAStatusPoll() {
        // A message built from an empty Bundle is enough to start PollService.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(PollService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
