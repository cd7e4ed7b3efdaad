/*
 * Checks that AppPreferences keeps FileItems in its job tables. Each round trip inserts a fully
 * filled item and reads its table back. It then compares every field job() sets, plus the date,
 * deletes through a second item built the same way, and expects the table to be empty. mainList
 * also checks that updateFileByJobId rewrites the status and name of the row with the matching job
 * id. The last test first writes a version-2 db.files by hand, so the same round trips pass only
 * after AppPreferences upgrades that file.
 */
package com.cyvetix.pdftoexcel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A job's FileItem goes into each table through the AppPreferences call its caller uses, comes back
 * with the fields the jobs read, and the drop call removes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTablesTest {
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // A new store for each test; the tables start empty, which the size checks below depend
        // on.
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private static FileItem job(String jobId) {
        FileItem item = new FileItem();
        item.setName("report.pdf");
        item.setStatus(2);
        item.setJobId(jobId);
        item.setSize("1 MB");
        item.setFilePath("/storage/report.pdf");
        item.setConversionStatus("RUNNING");
        item.setDownloadUrl("http://127.0.0.1:8081/out.xlsx");
        item.setConversionType("PDF2XLS");
        item.setLocalConversionType("PDF2XLS");
        item.setInputExtension("pdf");
        item.setUploadStartedAt(1000L);
        // The three timestamps differ (1000, 2000, 3000), so if two of those columns were swapped
        // on read the comparisons would fail.
        item.setConversionStartedAt(2000L);
        item.setDownloadStartedAt(3000L);
        return item;
    }

    private static void roundTrip(Consumer<FileItem> insert, Supplier<List<FileItem>> read, Consumer<FileItem> drop) {
        FileItem stored = job("job-1");
        insert.accept(stored);
        List<FileItem> rows = read.get();
        // Exactly one row is expected, so a duplicate insert or a row left over from another table
        // would fail here.
        assertEquals(1, rows.size());
        FileItem back = rows.get(0);
        assertEquals(stored.getName(), back.getName());
        assertEquals(stored.getStatus(), back.getStatus());
        assertEquals(stored.getJobId(), back.getJobId());
        assertEquals(stored.getSize(), back.getSize());
        // job() never sets a date, so this checks that an unset date comes back equal too.
        assertEquals(stored.getDate(), back.getDate());
        assertEquals(stored.getFilePath(), back.getFilePath());
        assertEquals(stored.getConversionStatus(), back.getConversionStatus());
        assertEquals(stored.getDownloadUrl(), back.getDownloadUrl());
        assertEquals(stored.getConversionType(), back.getConversionType());
        assertEquals(stored.getLocalConversionType(), back.getLocalConversionType());
        assertEquals(stored.getInputExtension(), back.getInputExtension());
        assertEquals(stored.getUploadStartedAt(), back.getUploadStartedAt());
        assertEquals(stored.getConversionStartedAt(), back.getConversionStartedAt());
        assertEquals(stored.getDownloadStartedAt(), back.getDownloadStartedAt());

        // Deletes with a freshly built item rather than the stored instance, so deletion must work
        // from the item's values alone.
        drop.accept(job("job-1"));
        assertTrue(read.get().isEmpty());
    }

    @Test
    public void mainList() {
        roundTrip(prefs::insertFile, prefs::getAllFiles, prefs::deleteFile);

        // updateFileByJobId updates the main-list row that has the item's job id
        prefs.insertFile(job("job-2"));
        FileItem done = job("job-2");
        done.setStatus(4);
        done.setName("report.xlsx");
        prefs.updateFileByJobId(done);
        // get(0) is the job-2 row, because the round trip above left the table empty.
        assertEquals(4, prefs.getAllFiles().get(0).getStatus());
        assertEquals("report.xlsx", prefs.getAllFiles().get(0).getName());
    }

    @Test
    public void uploading() {
        roundTrip(prefs::insertUploading, prefs::getUploadingFiles, prefs::deleteUploading);
    }

    @Test
    public void processing() {
        roundTrip(prefs::insertProcessing, prefs::getProcessingFiles, prefs::deleteProcessing);
    }

    @Test
    public void downloading() {
        roundTrip(prefs::insertDownloading, prefs::getDownloadingFiles, prefs::deleteDownloading);
    }

    @Test
    public void tablesOfAVersionTwoDatabaseAfterItsUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        File path = app.getDatabasePath("db.files");
        // prefs was built in setUp before this file existed. The test therefore relies on
        // AppPreferences opening the database only when a call needs it.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String table : new String[]{"table_files", "table_files_uploading", "table_files_downloading", "table_files_processing"}) {
            // These tables have no columns for conversion type, local conversion type or input
            // extension, and there is no local-processing table. The round trips below pass only
            // if the upgrade from version 2 adds them.
            old.execSQL("create table " + table + " (_id integer primary key autoincrement, file_name text, file_size text, "
                    + "file_date text, file_path text, job_id text, file_status integer, conversion_status text, file_url text, "
                    + "file_date_in_millis integer default 0, upload_started_at integer default 0, "
                    + "conversion_started_at integer default 0, download_started_at integer default 0)");
        }
        // Sets the user version to 2 and closes the handle before AppPreferences opens the same
        // file.
        old.setVersion(2);
        old.close();

        roundTrip(prefs::insertFile, prefs::getAllFiles, prefs::deleteFile);
        roundTrip(prefs::insertProcessingLocal, prefs::getProcessingLocalFiles, prefs::deleteProcessingLocal);
    }
}
