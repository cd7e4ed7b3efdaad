/*
 * Tests SoapHelper's upload, status check and download against a ConversionServer created for each
 * test. The server's address is stored in AppPreferences before the SoapHelper is built. Jobs come
 * from the static job helper, which PollDownloadTest also uses; uploaded() builds a job and
 * uploads it. The server answers RUNNING on a job's first check, so each job is checked twice
 * before its final status or URL is read.
 */
package com.cyvetix.pdftoexcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.TransferState;

import conversionserver.ConversionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** SoapHelper's status check and download against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SoapHelperTest {
    /**
     * The bytes every job uploads, which are compared with what the server received or what was
     * downloaded. It is package-private so the other test classes can read it.
     */
    static final byte[] PDF = "%PDF-1.4 report".getBytes(StandardCharsets.US_ASCII);
    private Application app;
    private ConversionServer server;
    private SoapHelper soapHelper;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ConversionServer(0);
        // Stored before the SoapHelper is constructed.
        new AppPreferences(app).setStoreIpAddress(server.getAddress());
        soapHelper = new SoapHelper(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A job as the convert screens queue it, for a PDF in the app's cache. */
    static FileItem job(Application app, String jobId, String type) throws Exception {
        // The source file is named from the job id, so jobs in one test never share a file.
        File source = new File(app.getCacheDir(), jobId + ".pdf");
        Files.write(source.toPath(), PDF);
        FileItem item = new FileItem();
        item.setJobId(jobId);
        item.setName("report " + jobId + ".pdf");
        item.setFilePath(source.getPath());
        item.setConversionType(type);
        item.setInputExtension("pdf");
        item.setConversionStatus("RUNNING");
        item.setStatus(1);
        return item;
    }

    private FileItem uploaded(String jobId, String type) throws Exception {
        FileItem item = job(app, jobId, type);
        // Fails the test at once if the upload is refused.
        assertTrue(soapHelper.uploadFile(item, null));
        return item;
    }

    @Test
    public void statusCheckSetsEachJobInRequestOrder() throws Exception {
        FileItem xls = uploaded("job-xls", "PDF2XLS");
        FileItem jpeg = uploaded("job-jpeg", "PDF2JPEG");
        FileItem running = uploaded("job-running", "PDF2DOC");
        // Never uploaded, so the server knows nothing of this job.
        FileItem unknown = job(app, "job-unknown", "PDF2XLS");
        // the stand-in reports each job RUNNING once before it is ready
        assertEquals(2, soapHelper.checkMobileStatutes(new ArrayList<FileItem>(Arrays.asList(xls, jpeg))));
        // The call returns the request size here, 2 and then 4, and after this first pass xls
        // still reads RUNNING.
        assertEquals("RUNNING", xls.getConversionStatus());

        // The unknown job sits between uploaded ones, so the check is that answers land on the
        // right job in request order.
        ArrayList<FileItem> jobs = new ArrayList<FileItem>(Arrays.asList(xls, unknown, jpeg, running));
        assertEquals(4, soapHelper.checkMobileStatutes(jobs));

        String output = "http://" + server.getAddress() + "/Conversions/Output/";
        assertEquals("FULL", xls.getConversionStatus());
        assertEquals("PDF2XLS", xls.getLocalConversionType());
        assertEquals(output + "job-xls/file.xlsx", xls.getDownloadUrl());
        assertEquals("FAILED", unknown.getConversionStatus());
        assertEquals("FULL", jpeg.getConversionStatus());
        assertEquals("PDF2JPG2ZIP", jpeg.getLocalConversionType());
        assertEquals(output + "job-jpeg/file.zip", jpeg.getDownloadUrl());
        // job-running was uploaded just now, so this is its first check: RUNNING and no URL.
        assertEquals("RUNNING", running.getConversionStatus());
        assertNull(running.getDownloadUrl());
    }

    @Test
    public void plainPdfResultIsFetchedAsFileDotPdf() throws Exception {
        // Type PDF still yields a file.pdf URL on the second check, and the call returns 1 for the
        // one job.
        FileItem pdf = uploaded("job-pdf", "PDF");
        ArrayList<FileItem> jobs = new ArrayList<FileItem>(Arrays.asList(pdf));
        soapHelper.checkMobileStatutes(jobs); // RUNNING
        assertEquals(1, soapHelper.checkMobileStatutes(jobs));
        assertEquals("http://" + server.getAddress() + "/Conversions/Output/job-pdf/file.pdf", pdf.getDownloadUrl());
    }

    @Test
    public void uploadSendsAProviderStreamThatCountsLessAsAvailable() throws Exception {
        // a pipe from another app's provider: nothing, or only its first part, counts as available
        List<Supplier<InputStream>> streams = Arrays.asList(
                () -> Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(PDF))),
                () -> new SequenceInputStream(new ByteArrayInputStream(PDF, 0, 4), new ByteArrayInputStream(PDF, 4, PDF.length - 4)));
        // Both suppliers deliver the same bytes, one through a channel-backed stream and one split
        // after four bytes. The server must receive every byte from each.
        for (int i = 0; i < streams.size(); i++) {
            FileItem item = job(app, "job-stream" + i, "PDF2XLS");
            Uri picked = Uri.parse("content://com.example.files.documents/report" + i);
            item.setFilePath(picked.toString());
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, streams.get(i));

            assertTrue(soapHelper.uploadFile(item, null));
            assertArrayEquals(PDF, server.getJob("job-stream" + i).data);
        }
    }

    @Test
    public void cancelledDownloadIsNotASuccess() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileItem item = uploaded("job-1", "PDF2XLS");
        ArrayList<FileItem> jobs = new ArrayList<FileItem>(Arrays.asList(item));
        // Two checks bring the job to FULL with its download URL set.
        soapHelper.checkMobileStatutes(jobs);
        soapHelper.checkMobileStatutes(jobs);
        item.setName("report.xlsx");
        TransferState.getInstance(app).setDownloadCancelled(true);   // the user cancelled the download

        // downloadFile returns false for a cancelled download and clears the cancel flag, so the
        // next download starts uncancelled.
        assertFalse(soapHelper.downloadFile(item));
        assertFalse(TransferState.getInstance(app).isDownloadCancelled());
    }
}
