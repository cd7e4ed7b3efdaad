/*
 * Runs UploadFileService against a ConversionServer created for each test. It checks what the
 * server received, where the job's row and queue entries end up, and which ACTION_REFRESH_UI
 * statuses were broadcast. runUpload stores the job and starts the service through its controller,
 * then idles the service's worker looper and the main looper in turn. The swipe test instead calls
 * onHandleIntent directly.
 */
package com.cyvetix.pdftoexcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;

import conversionserver.ConversionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A queued job goes to the stand-in server through UploadFileService, as AcceptFileActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileServiceTest {
    private Application app;
    private AppPreferences prefs;
    private ConversionServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        server = new ConversionServer(0);
        prefs.setStoreIpAddress(server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The job is stored in both tables before the service starts, since the service is given only
     * createIntent's intent.
     */
    private void runUpload(FileItem item) {
        prefs.insertFile(item);   // table_files
        prefs.insertUploading(item);   // upload queue
        ServiceController<UploadFileService> controller =
                Robolectric.buildService(UploadFileService.class, UploadFileService.createIntent(app));
        // startCommand hands the intent to the service's handler thread. Its looper, read from
        // mServiceLooper by reflection, is idled so the upload completes before the main looper is
        // idled.
        controller.create().startCommand(0, 1);
        Looper worker = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the intent_status extra of each ACTION_REFRESH_UI broadcast the app sent, in send
     * order.
     */
    private List<String> refreshStatuses() {
        List<String> statuses = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI".equals(intent.getAction())) {
                statuses.add(intent.getStringExtra("intent_status"));
            }
        }
        return statuses;
    }

    @Test
    public void uploadSendsTheJobAndMovesItToThePollList() throws Exception {
        runUpload(SoapHelperTest.job(app, "job-1", "PDF2XLS"));

        // The server records the uploaded bytes and the form fields conversion, jobID and
        // originalFileName.
        ConversionServer.Job received = server.getJob("job-1");
        assertArrayEquals(SoapHelperTest.PDF, received.data);
        assertEquals("PDF2XLS", received.fields.get("conversion"));
        assertEquals("job-1", received.fields.get("jobID"));
        assertEquals("report job-1.pdf", received.fields.get("originalFileName"));

        // A successful upload moves the row to status 2 and the job from the upload queue to the
        // poll list, and broadcasts conversion_start.
        assertEquals(2, prefs.getAllFiles().get(0).getStatus());
        assertEquals("job-1", prefs.getProcessingFiles().get(0).getJobId());
        assertTrue(prefs.getUploadingFiles().isEmpty());
        assertTrue(refreshStatuses().contains("conversion_start"));
    }

    @Test
    public void swipeDuringTheSecondUploadFailsThatFile() throws Exception {
        FileItem first = SoapHelperTest.job(app, "job-1", "PDF2XLS");
        FileItem second = SoapHelperTest.job(app, "job-2", "PDF2XLS");
        Uri picked = Uri.parse("content://com.example.files.documents/report");
        second.setFilePath(picked.toString());
        UploadFileService service = Robolectric.setupService(UploadFileService.class);
        // the user swipes the app away from recents as the second file is opened for its upload
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            // onTaskRemoved runs while the second file is being opened, after the first upload is
            // done.
            service.onTaskRemoved(null);
            return new ByteArrayInputStream(SoapHelperTest.PDF);
        });
        for (FileItem item : Arrays.asList(first, second)) {
            prefs.insertFile(item);   // table_files
            prefs.insertUploading(item);   // upload queue
        }
        // Called directly, so both uploads run on the test thread in queue order.
        service.onHandleIntent(UploadFileService.createIntent(app));

        // The first job reached the poll list at status 2; the second ends at status 8 and is in
        // neither queue.
        assertEquals(2, Utils.findFileItemByJobIdInArray("job-1", prefs.getAllFiles()).getStatus());
        assertEquals(8, Utils.findFileItemByJobIdInArray("job-2", prefs.getAllFiles()).getStatus());
        assertEquals(1, prefs.getProcessingFiles().size());
        assertTrue(prefs.getUploadingFiles().isEmpty());
    }

    @Test
    public void uploadWithNoServerMarksTheJobFailed() throws Exception {
        // With the server stopped before the upload, the upload cannot succeed.
        server.stop();
        runUpload(SoapHelperTest.job(app, "job-2", "PDF2XLS"));

        assertEquals(8, prefs.getAllFiles().get(0).getStatus());
        assertTrue(prefs.getProcessingFiles().isEmpty());
        assertTrue(prefs.getUploadingFiles().isEmpty());
        // The only refresh broadcast is failed; no conversion_start was sent.
        assertEquals("[failed]", refreshStatuses().toString());
    }
}
