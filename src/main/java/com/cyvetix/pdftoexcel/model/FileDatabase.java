/*
 * Stores FileItem records in a SQLite file whose five tables share the same columns: one holds the
 * file list, and the others hold the uploading, downloading, processing and processing-local
 * stages. Each data method takes this object's lock, opens the writable database and copies
 * FileItem fields to columns with fillValues, or back with readRecord, so those two must name the
 * same columns. Most updates and deletes find rows by job_id; two updates match on file_name, and
 * the _id key is never used to look anything up. getProcessingFiles also hands its result to the
 * shared TransferState.
 */
package com.cyvetix.pdftoexcel.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvetix.pdftoexcel.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FileDatabase extends SQLiteOpenHelper {

    /**
     * The one shared helper, built on the first getInstance call and kept afterwards; because of
     * it, every synchronized method below takes the same lock.
     */
    private static FileDatabase instance;
    /**
     * The application context supplied by getInstance; it is read only to reach TransferState in
     * getProcessingFiles.
     */
    private Context context;

    private FileDatabase(Context context) {
        // Opens or creates db.files at schema version 4. SQLiteOpenHelper calls onCreate when the
        // file does not exist, and calls onUpgrade on first open when the stored version is lower.
        super(context, "db.files", null, 4);

        this.context = context;
    }

    public static FileDatabase getInstance(Context c) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so a short-lived Activity
            // passed in is not kept alive by the static field.
            instance = new FileDatabase(c.getApplicationContext());
        }

        return instance;
    }

    public synchronized boolean isFileTableEmpty() {
        SQLiteDatabase db = getWritableDatabase();
        // count(*) always returns exactly one row, so moveToFirst succeeds even on an empty table,
        // and getInt(0) gives 0 in that case.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM table_files", null);

        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    /**
     * The row is found by the oldFileName argument rather than by the item's name, so this renames
     * a file. Every row whose file_name equals oldFileName takes all of the item's fields, and if
     * no row matches, nothing changes.
     */
    public synchronized void updateFileByName(FileItem item, String oldFileName) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "file_name = ?";
        String[] params = new String[]{oldFileName};
        db.update("table_files", contentValues, whereClause, params);
    }

    /**
     * Uses the same count(*) check as isFileTableEmpty, on table_files_processing_local.
     */
    public synchronized boolean isProcessingLocalEmpty() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM table_files_processing_local", null);

        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    /**
     * Uses the same count(*) check as isFileTableEmpty, on table_files_uploading.
     */
    public synchronized boolean isUploadingEmpty() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM table_files_uploading", null);

        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    public synchronized void deleteFile(FileItem item) {
        // A null item returns before the database is opened; every write method here has the same
        // guard.
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        // Deletes by job_id, which fillValues takes from getJobId. All rows with the same job_id
        // go.
        String whereClause = "job_id = ?";
        String[] params = new String[]{item.getJobId()};
        db.delete("table_files", whereClause, params);
    }

    public synchronized ArrayList<FileItem> getFiles() {
        ArrayList<FileItem> files = new ArrayList<>();

        // Java locks are reentrant, so calling the synchronized isFileTableEmpty while holding the
        // lock is allowed. An empty table gives an empty list, never null.
        if (!isFileTableEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM table_files", null);

            cursor.moveToFirst();
            // Each row becomes a new FileItem through readRecord.
            while (!cursor.isAfterLast()) {
                FileItem file = new FileItem();
                readRecord(file, cursor);
                files.add(file);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return files;
    }

    /**
     * Adds the item's fields as a new row. job_id has no unique constraint, so inserting the same
     * item twice makes two rows, and a later delete by job_id removes both.
     */
    public synchronized void insertUploading(FileItem file) {
        if (file == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, file);

        SQLiteDatabase db = getWritableDatabase();
        db.insert("table_files_uploading", null, contentValues);
    }

    /**
     * Works like insertUploading but writes to table_files_downloading; the same duplicate rule
     * applies.
     */
    public synchronized void insertDownloading(FileItem item) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        db.insert("table_files_downloading", null, contentValues);
    }

    /**
     * Like getFiles, this returns an empty list rather than null when the uploading table has no
     * rows.
     */
    public synchronized ArrayList<FileItem> getUploadingFiles() {
        ArrayList<FileItem> files = new ArrayList<>();

        if (!isUploadingEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM table_files_uploading", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileItem file = new FileItem();
                readRecord(file, cursor);
                files.add(file);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return files;
    }

    /**
     * Adds a row to table_files_processing_local; updateProcessingLocal and deleteProcessingLocal
     * find it again later by job_id.
     */
    public synchronized void insertProcessingLocal(FileItem item) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        db.insert("table_files_processing_local", null, contentValues);
    }

    /**
     * Matches rows by job_id (getJobId) and overwrites every column, job_id included, with the
     * item's values.
     */
    public synchronized void updateFileByJobId(FileItem item) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "job_id = ?";
        String[] params = new String[]{item.getJobId()};
        db.update("table_files", contentValues, whereClause, params);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when db.files does not yet exist. It builds all five tables with the full
        // version-4 column set, so a fresh install never goes through upgradeSchema.
        String tableNames[] = new String[]{"table_files", "table_files_uploading",
                "table_files_downloading", "table_files_processing", "table_files_processing_local"};

        for (String tableName : tableNames) {
            // Every column is text except file_status and the four millisecond columns, which are
            // integers with a default of 0. Because of SQLite text affinity, the integer 4 that
            // insertFileFromDisk puts into conversion_status is stored as the text "4".
            String sql = "create table " + tableName + " ("
                    + "_id integer primary key autoincrement, "
                    + "file_name text, "
                    + "file_size text, "
                    + "file_input_extension text, "
                    + "file_date text, "
                    + "file_path text, "
                    + "job_id text, "
                    + "file_status integer, "
                    + "conversion_status text, "
                    + "file_url text, "
                    + "column_conversion_type text, "
                    + "local_conversion_type text, "
                    + "file_date_in_millis integer default 0, "
                    + "upload_started_at integer default 0, "
                    + "conversion_started_at integer default 0, "
                    + "download_started_at integer default 0"
                    + ")";

            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one starting version is handled per call. Versions 1 and 2 go straight to 4 and
        // get table_files_processing_local as version 3 does.
        upgradeSchema(db, oldVersion, newVersion);
    }

    private void upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 3 only the processing_local table is added; the other tables already have
        // the current columns. Versions 1 and 2 lack it too and get it here.
        if (oldVersion <= 3) {
            // Any SQLiteException is caught and dropped, so a processing_local table that already
            // exists does not stop the upgrade. After onUpgrade returns, SQLiteOpenHelper records
            // version 4 whether or not the statements succeeded.
            try {
                String sql = "create table table_files_processing_local (_id integer primary key autoincrement, "
                        + "file_name text, "
                        + "file_size text, "
                        + "file_input_extension text, "
                        + "file_date text, "
                        + " file_path text, "
                        + "job_id text, "
                        + "file_status integer, "
                        + "conversion_status text, "
                        + "file_url text, "
                        + "column_conversion_type text, "
                        + " local_conversion_type text, "
                        + "file_date_in_millis integer default 0, "
                        + "upload_started_at integer default 0, "
                        + "conversion_started_at integer default 0, "
                        + "download_started_at integer default 0"
                        + ")";

                db.execSQL(sql);
            } catch (SQLiteException e) {
            }
        }

        // For version 2, each of the four older tables gains only the input extension and the two
        // conversion-type columns. Existing rows get the defaults xlsx and PDF2XLS.
        if (oldVersion == 2) {
            try {
                String sql1 = "ALTER TABLE table_files add column file_input_extension text default \"xlsx\";";
                String sql2 = "ALTER TABLE table_files add column column_conversion_type text default \"PDF2XLS\";";
                String sql3 = "ALTER TABLE table_files add column local_conversion_type text default \"PDF2XLS\";";
                String sql4 = "ALTER TABLE table_files_uploading add column file_input_extension text default \"xlsx\";";
                String sql5 = "ALTER TABLE table_files_uploading add column column_conversion_type text default \"PDF2XLS\";";
                String sql6 = "ALTER TABLE table_files_uploading add column local_conversion_type text default \"PDF2XLS\";";
                String sql7 = "ALTER TABLE table_files_processing add column file_input_extension text default \"xlsx\";";
                String sql8 = "ALTER TABLE table_files_processing add column column_conversion_type text default \"PDF2XLS\";";
                String sql9 = "ALTER TABLE table_files_processing add column local_conversion_type text default \"PDF2XLS\";";
                String sql10 = "ALTER TABLE table_files_downloading add column file_input_extension text default \"xlsx\";";
                String sql11 = "ALTER TABLE table_files_downloading add column column_conversion_type text default \"PDF2XLS\";";
                String sql12 = "ALTER TABLE table_files_downloading add column local_conversion_type text default \"PDF2XLS\";";

                // The statements share one try, so if one throws, the statements after it are not
                // run and the error is dropped.
                db.execSQL(sql1);
                db.execSQL(sql2);
                db.execSQL(sql3);
                db.execSQL(sql4);
                db.execSQL(sql5);
                db.execSQL(sql6);
                db.execSQL(sql7);
                db.execSQL(sql8);
                db.execSQL(sql9);
                db.execSQL(sql10);
                db.execSQL(sql11);
                db.execSQL(sql12);
            } catch (SQLiteException e) {
            }
        }

        // For version 1, table_files gains only the three text columns, while the uploading,
        // processing and downloading tables also gain the three started_at columns with a default
        // of 0.
        if (oldVersion == 1) {
            try {
                String sql1 = "ALTER TABLE table_files add column file_input_extension text default \"xlsx\";";
                String sql2 = "ALTER TABLE table_files add column column_conversion_type text default \"PDF2XLS\";";
                String sql3 = "ALTER TABLE table_files add column local_conversion_type text default \"PDF2XLS\";";
                String sql4 = "ALTER TABLE table_files_uploading add column upload_started_at integer default 0;";
                String sql5 = "ALTER TABLE table_files_uploading add column conversion_started_at integer default 0;";
                String sql6 = "ALTER TABLE table_files_uploading add column download_started_at integer default 0;";
                String sql7 = "ALTER TABLE table_files_uploading add column file_input_extension text default \"xlsx\";";
                String sql8 = "ALTER TABLE table_files_uploading add column column_conversion_type text default \"PDF2XLS\";";
                String sql9 = "ALTER TABLE table_files_uploading add column local_conversion_type text default \"PDF2XLS\";";
                String sql10 = "ALTER TABLE table_files_processing add column upload_started_at integer default 0;";
                String sql11 = "ALTER TABLE table_files_processing add column conversion_started_at integer default 0;";
                String sql12 = "ALTER TABLE table_files_processing add column download_started_at integer default 0;";
                String sql13 = "ALTER TABLE table_files_processing add column file_input_extension text default \"xlsx\";";
                String sql14 = "ALTER TABLE table_files_processing add column column_conversion_type text default \"PDF2XLS\";";
                String sql15 = "ALTER TABLE table_files_processing add column local_conversion_type text default \"PDF2XLS\";";
                String sql16 = "ALTER TABLE table_files_downloading add column upload_started_at integer default 0;";
                String sql17 = "ALTER TABLE table_files_downloading add column conversion_started_at integer default 0;";
                String sql18 = "ALTER TABLE table_files_downloading add column download_started_at integer default 0;";
                String sql19 = "ALTER TABLE table_files_downloading add column file_input_extension text default \"xlsx\";";
                String sql20 = "ALTER TABLE table_files_downloading add column column_conversion_type text default \"PDF2XLS\";";
                String sql21 = "ALTER TABLE table_files_downloading add column local_conversion_type text default \"PDF2XLS\";";

                // The same single try applies here: the first failing ALTER ends this block and
                // the rest are skipped.
                db.execSQL(sql1);
                db.execSQL(sql2);
                db.execSQL(sql3);
                db.execSQL(sql4);
                db.execSQL(sql5);
                db.execSQL(sql6);
                db.execSQL(sql7);
                db.execSQL(sql8);
                db.execSQL(sql9);
                db.execSQL(sql10);
                db.execSQL(sql11);
                db.execSQL(sql12);
                db.execSQL(sql13);
                db.execSQL(sql14);
                db.execSQL(sql15);
                db.execSQL(sql16);
                db.execSQL(sql17);
                db.execSQL(sql18);
                db.execSQL(sql19);
                db.execSQL(sql20);
                db.execSQL(sql21);
            } catch (SQLiteException e) {
            }
        }
    }

    public synchronized ArrayList<FileItem> getProcessingFiles() {
        ArrayList<FileItem> files = new ArrayList<>();

        // On a non-empty table the result is also pushed into TransferState.
        if (!isProcessingEmpty()) {
            SQLiteDatabase db = getWritableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM table_files_processing", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileItem file = new FileItem();
                readRecord(file, cursor);
                files.add(file);
                cursor.moveToNext();
            }

            cursor.close();

            // TransferState keeps a reference to this same list object, so changes the caller
            // makes to the returned list are also seen there. When the table is empty,
            // TransferState keeps whatever list it held before.
            TransferState.getInstance(context).setProcessingFiles(files);
        }

        return files;
    }

    public synchronized ArrayList<FileItem> getProcessingLocalFiles() {
        ArrayList<FileItem> files = new ArrayList<>();

        // An empty processing_local table returns an empty list without running the SELECT.
        if (!isProcessingLocalEmpty()) {
            SQLiteDatabase db = getWritableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM table_files_processing_local", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileItem file = new FileItem();
                readRecord(file, cursor);
                files.add(file);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return files;
    }

    public synchronized boolean isProcessingEmpty() {
        SQLiteDatabase db = getWritableDatabase();
        // Uses the same count(*) check as isFileTableEmpty, on table_files_processing.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM table_files_processing", null);

        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    public synchronized ArrayList<FileItem> getDownloadingFiles() {
        ArrayList<FileItem> files = new ArrayList<>();

        // Returns rows in the order SQLite gives them; there is no ORDER BY clause.
        if (!isDownloadingEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM table_files_downloading", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileItem file = new FileItem();
                readRecord(file, cursor);
                files.add(file);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return files;
    }

    /**
     * Removes every downloading row with the item's job_id and leaves the other four tables
     * untouched.
     */
    public synchronized void deleteDownloading(FileItem file) {
        if (file == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, file);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "job_id = ?";
        String[] params = new String[]{file.getJobId()};
        db.delete("table_files_downloading", whereClause, params);
    }

    /**
     * Deletes from table_files_processing_local by the item's own job id. Unlike
     * updateProcessingLocal, there is no separate key argument.
     */
    public synchronized void deleteProcessingLocal(FileItem file) {
        if (file == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, file);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "job_id = ?";
        String[] params = new String[]{file.getJobId()};
        db.delete("table_files_processing_local", whereClause, params);
    }

    /**
     * Deletes every uploading row whose job_id equals the item's job id.
     */
    public synchronized void deleteUploading(FileItem file) {
        if (file == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, file);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "job_id = ?";
        String[] params = new String[]{file.getJobId()};
        db.delete("table_files_uploading", whereClause, params);
    }

    /**
     * Adds one row to table_files. Because job_id is not unique, callers that insert an item
     * already stored end up with two rows.
     */
    public synchronized void insertFile(FileItem item) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        db.insert("table_files", null, contentValues);
    }

    /**
     * Adds a row to table_files_processing, which is the table that getProcessingFiles reads and
     * hands to TransferState.
     */
    public synchronized void insertProcessing(FileItem item) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        db.insert("table_files_processing", null, contentValues);
    }

    /**
     * The row is found by the jobId argument, not by the item's own getJobId, so the job id can
     * be changed in place.
     */
    public synchronized void updateProcessingLocal(FileItem item, String jobId) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "job_id = ?";
        String[] params = new String[]{jobId};
        db.update("table_files_processing_local", contentValues, whereClause, params);
    }

    /**
     * Deletes every processing row with the item's job_id; TransferState keeps the list it was
     * last given until the next non-empty read.
     */
    public synchronized void deleteProcessing(FileItem item) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "job_id = ?";
        String[] params = new String[]{item.getJobId()};
        db.delete("table_files_processing", whereClause, params);
    }

    public synchronized void replaceFiles(ArrayList<FileItem> files) {
        // When the input is null or empty, the method returns before the delete, so this method
        // never leaves table_files empty.
        if (files == null || files.size() == 0) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();

        // All rows are removed first, then each item is inserted in list order, so new _id values
        // continue from the old highest rather than restarting. The delete and each insert run as
        // separate statements.
        db.delete("table_files", null, null);

        for (int i = 0; i < files.size(); i++) {
            ContentValues contentValues = new ContentValues();
            fillValues(contentValues, files.get(i));
            db.insert("table_files", null, contentValues);
        }
    }

    /**
     * Same as replaceFiles for table_files_uploading: a null or empty list leaves the table as it is.
     */
    public synchronized void replaceUploadingFiles(ArrayList<FileItem> files) {
        if (files == null || files.size() == 0) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        // Clears table_files_uploading and then inserts the list in order, the same way as
        // replaceFiles.
        db.delete("table_files_uploading", null, null);

        for (int i = 0; i < files.size(); i++) {
            ContentValues contentValues = new ContentValues();
            fillValues(contentValues, files.get(i));
            db.insert("table_files_uploading", null, contentValues);
        }
    }

    /**
     * The uri argument is compared with the stored file_name, so it has to equal that name
     * exactly. Every matching row takes all of the item's fields.
     */
    public synchronized void updateFileRecord(FileItem item, String uri) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "file_name = ?";
        String[] params = new String[]{uri};
        db.update("table_files", contentValues, whereClause, params);
    }

    public synchronized void deleteFileByNameAndJobId(FileItem item) {
        if (item == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);

        SQLiteDatabase db = getWritableDatabase();
        // A row is removed only when both its name and its job id match; rows with the same job id
        // but a different name stay.
        String whereClause = "file_name = ? AND job_id = ?";
        String[] params = new String[]{item.getName(), item.getJobId()};
        db.delete("table_files", whereClause, params);
    }

    /**
     * Builds the row from a file on disk rather than from a FileItem, so the columns are filled
     * here directly instead of through fillValues.
     */
    public synchronized void insertFileFromDisk(File file, String conversionType) {
        if (file == null) {
            return;
        }

        // A name with no dot is skipped without an insert: "report.pdf" continues, while "README"
        // returns here.
        boolean blackFile = !file.getName().contains(".");

        if (blackFile) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("file_name", file.getName());
        contentValues.put("file_size", Utils.getReadableSize(file.length()));
        contentValues.put("file_status", 4);
        contentValues.put("file_date", Utils.getReadableDate(new Date(file.lastModified())));
        // The job id comes from Utils.getExtendedJobID and not from the file, so it is unrelated
        // to any job id already stored.
        contentValues.put("job_id", Utils.getExtendedJobID());
        contentValues.put("file_path", file.getPath());
        contentValues.put("conversion_status", 4);
        contentValues.put("file_url", " ");
        // This is lastModified in epoch milliseconds, the same moment that file_date holds as
        // readable text.
        contentValues.put("file_date_in_millis", file.lastModified());
        contentValues.put("upload_started_at", 0);
        contentValues.put("conversion_started_at", 0);
        contentValues.put("download_started_at", 0);
        // The same conversionType goes into both conversion-type columns.
        contentValues.put("column_conversion_type", conversionType);
        contentValues.put("local_conversion_type", conversionType);
        contentValues.put("file_input_extension", "");

        SQLiteDatabase db = getWritableDatabase();
        db.insert("table_files", null, contentValues);
    }

    public synchronized boolean isDownloadingEmpty() {
        SQLiteDatabase db = getWritableDatabase();
        // Uses the same count(*) check as isFileTableEmpty, on table_files_downloading.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM table_files_downloading", null);

        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    /**
     * Writes fifteen columns and leaves _id to SQLite. readRecord reads the same fifteen back, so
     * a new column has to be added here, in readRecord, in onCreate and in upgradeSchema.
     */
    private void fillValues(ContentValues contentValues, FileItem file) {
        contentValues.put("file_name", file.getName());
        contentValues.put("file_size", file.getSize());
        contentValues.put("file_status", file.getStatus());
        contentValues.put("file_date", file.getDate());
        contentValues.put("job_id", file.getJobId());
        contentValues.put("file_path", file.getFilePath());
        contentValues.put("file_url", file.getDownloadUrl());
        contentValues.put("conversion_status", file.getConversionStatus());
        contentValues.put("file_date_in_millis", file.getCreatedAt());
        contentValues.put("upload_started_at", file.getUploadStartedAt());
        // conversion_started_at holds getConversionStartedAt, which PollJobTask treats as a start time
        // in milliseconds.
        contentValues.put("conversion_started_at", file.getConversionStartedAt());
        contentValues.put("download_started_at", file.getDownloadStartedAt());
        contentValues.put("column_conversion_type", file.getConversionType());
        contentValues.put("local_conversion_type", file.getLocalConversionType());
        contentValues.put("file_input_extension", file.getInputExtension());
    }

    /**
     * Each column is looked up by name with getColumnIndex, so column order does not matter.
     * Tables upgraded with ALTER TABLE have the added columns at the end and still read correctly.
     */
    private void readRecord(FileItem file, Cursor cursor) {
        file.setName(cursor.getString(cursor.getColumnIndex("file_name")));
        file.setDate(cursor.getString(cursor.getColumnIndex("file_date")));
        file.setSize(cursor.getString(cursor.getColumnIndex("file_size")));
        file.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        file.setStatus(cursor.getInt(cursor.getColumnIndex("file_status")));
        file.setJobId(cursor.getString(cursor.getColumnIndex("job_id")));
        file.setDownloadUrl(cursor.getString(cursor.getColumnIndex("file_url")));
        file.setConversionStatus(cursor.getString(cursor.getColumnIndex("conversion_status")));
        file.setCreatedAt(cursor.getLong(cursor.getColumnIndex("file_date_in_millis")));
        file.setUploadStartedAt(cursor.getLong(cursor.getColumnIndex("upload_started_at")));
        file.setConversionStartedAt(cursor.getLong(cursor.getColumnIndex("conversion_started_at")));
        file.setDownloadStartedAt(cursor.getLong(cursor.getColumnIndex("download_started_at")));
        file.setConversionType(cursor.getString(cursor.getColumnIndex("column_conversion_type")));
        file.setLocalConversionType(cursor.getString(cursor.getColumnIndex("local_conversion_type")));
        file.setInputExtension(cursor.getString(cursor.getColumnIndex("file_input_extension")));
    }
}
