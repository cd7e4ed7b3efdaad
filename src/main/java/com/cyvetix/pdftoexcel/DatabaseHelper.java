/*
 * Keeps records of files for conversion in a SQLite database with four tables. All four share the
 * same fifteen data columns plus an autoincrement _id: one is table_files, and the other three are
 * stage tables named for uploading, processing and downloading. Callers reach the single shared
 * helper through getInstance. They pass FileItem objects to insert, update, delete, bulk-store and
 * load methods, which copy every FileItem field to or from its matching column. Most matching is
 * by job id, some by file name, and rows holding the placeholder job id can also be matched on
 * path. The data methods are synchronized on that one instance, and loading the processing table
 * also hands the list to ConversionDataCenter.
 */
package com.cyvetix.pdftoexcel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * SQLiteOpenHelper opens the database lazily on the first getWritableDatabase call and runs
 * onCreate or onUpgrade at that moment, so schema work happens inside whichever data method is
 * called first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ConversionApp";

    /**
     * Name of the database file on the device; changing it makes the helper open a new, empty
     * database and run onCreate instead of reading the existing rows.
     */
    private static final String DB_NAME = "db.files";

    /**
     * The four table names are also written out as literal text in the ALTER statements of
     * updateMyDatabase, so renaming one here means renaming it there as well.
     */
    private static final String TABLE_FILES = "table_files";
    private static final String TABLE_FILES_UPLOADING = "table_files_uploading";
    private static final String TABLE_FILES_PROCESSING = "table_files_processing";
    private static final String TABLE_FILES_DOWNLOADING = "table_files_downloading";

    /**
     * The same fifteen column names serve all four tables and are used alike for writing
     * ContentValues, reading cursors and building the CREATE statements.
     */
    private static final String COLUMN_FILE_NAME = "file_name";
    private static final String COLUMN_FILE_SIZE = "file_size";
    private static final String COLUMN_FILE_DATE = "file_date";
    private static final String COLUMN_FILE_PATH = "file_path";
    /**
     * file_status is an integer column, while conversion_status below is a text column; the
     * loaders read them with getInt and getString respectively to match.
     */
    private static final String COLUMN_FILE_STATUS = "file_status";
    private static final String COLUMN_FILE_INPUT_EXTENSION = "file_input_extension";
    private static final String COLUMN_CONVERSION_STATUS = "conversion_status";
    private static final String COLUMN_FILE_URL = "file_url";
    private static final String COLUMN_JOB_ID = "job_id";
    /**
     * The stored column name is column_conversion_type, which is not the same as the constant's
     * name; the upgrade SQL spells out that stored name literally.
     */
    private static final String COLUMN_CONVERSION_TYPE = "column_conversion_type";
    /**
     * For rows inserted from a file on disk this holds the last-modified time in epoch
     * milliseconds, while file_date holds a formatted text form of the same moment.
     */
    private static final String COLUMN_FILE_DATE_IN_MILLIS = "file_date_in_millis";
    private static final String COLUMN_LOCAL_CONVERSION_TYPE = "local_conversion_type";
    /**
     * The three started-at columns default to 0 in every table, so a row that never reached a
     * stage reads back 0 for that stage.
     */
    private static final String COLUMN_UPLOAD_STARTED_AT = "upload_started_at";
    private static final String COLUMN_CONVERSION_STARTED_AT= "conversion_started_at";
    private static final String COLUMN_DOWNLOAD_STARTED_AT = "download_started_at";

    /**
     * The single shared helper, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static DatabaseHelper mInstance = null;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
     * as oldVersion; updateMyDatabase acts only when that old version is 1 or 2. Lowering it makes
     * the default onDowngrade throw instead.
     */
    private static final int DB_VERSION = 3;

    /**
     * Holds the application context handed over by getInstance; the only use is reaching
     * ConversionDataCenter when the processing table is loaded.
     */
    private Context mContext;

    /**
     * Private, so getInstance is the only way to build a helper; the null cursor factory gives the
     * platform's default cursors.
     */
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        mContext = context;
    }

    /**
     * After the first call this returns the cached helper and ignores the context argument. Only
     * the application context is ever kept, so an Activity passed in is not held by the singleton.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Brings an existing database up to the current schema. The branches test oldVersion alone: a
     * version 2 database takes the first branch, a version 1 database the second, and any other
     * old version changes nothing.
     */
    private void updateMyDatabase(SQLiteDatabase db, int oldVersion, int  newVersion) {
        // Version 2 tables lack the three text columns for input extension and the two conversion
        // types. ADD COLUMN fills existing rows with the declared default, so a row saved under
        // version 2 later loads with input extension xlsx and both conversion types PDF2XLS.
        if (oldVersion == 2) {
            // An SQLiteException from any statement skips the rest of this block and is caught
            // here, so onUpgrade still returns normally and the helper records the new version
            // number.
            try {
                db.execSQL("ALTER TABLE table_files add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files add column local_conversion_type text default \"PDF2XLS\";");

                db.execSQL("ALTER TABLE table_files_uploading add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files_uploading add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files_uploading add column local_conversion_type text default \"PDF2XLS\";");

                db.execSQL("ALTER TABLE table_files_processing add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files_processing add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files_processing add column local_conversion_type text default \"PDF2XLS\";");

                db.execSQL("ALTER TABLE table_files_downloading add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files_downloading add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files_downloading add column local_conversion_type text default \"PDF2XLS\";");
            } catch (SQLiteException e) {
            }
        }
        // Version 1 stage tables also lack the three started-at columns, so this branch adds those
        // with default 0 alongside the three text columns. table_files receives only the three
        // text columns in this branch.
        if (oldVersion == 1) {
            try {
                db.execSQL("ALTER TABLE table_files add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files add column local_conversion_type text default \"PDF2XLS\";");

                // Columns added by ALTER go to the end of the table, so upgraded tables order
                // their columns differently from the ones onCreate builds.
                db.execSQL("ALTER TABLE table_files_uploading add column upload_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_uploading add column conversion_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_uploading add column download_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_uploading add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files_uploading add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files_uploading add column local_conversion_type text default \"PDF2XLS\";");

                db.execSQL("ALTER TABLE table_files_processing add column upload_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_processing add column conversion_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_processing add column download_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_processing add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files_processing add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files_processing add column local_conversion_type text default \"PDF2XLS\";");

                db.execSQL("ALTER TABLE table_files_downloading add column upload_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_downloading add column conversion_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_downloading add column download_started_at integer default 0;");
                db.execSQL("ALTER TABLE table_files_downloading add column file_input_extension text default \"xlsx\";");
                db.execSQL("ALTER TABLE table_files_downloading add column column_conversion_type text default \"PDF2XLS\";");
                db.execSQL("ALTER TABLE table_files_downloading add column local_conversion_type text default \"PDF2XLS\";");
            } catch (SQLiteException e) {
            }
        }
    }

    /**
     * Removes every table_files row whose file name equals the item's name, ignoring job id and
     * path; two rows both named a.pdf but from different folders are both deleted. A null item
     * does nothing.
     */
    public synchronized void deleteFileItemInTableFiles(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            // Because the match is on name alone, the placeholder job id plays no part in this
            // delete.
            String where = COLUMN_FILE_NAME + " = ?";
            String[] args = new String[]{fi.getFilename()};

            // getWritableDatabase is called for each operation; SQLiteOpenHelper keeps the opened
            // database cached, so repeated calls reuse the same connection.
            getWritableDatabase().delete(TABLE_FILES, where, args);
        }
    }

    /**
     * Removes every downloading-table row whose job id equals the item's job id. If no row
     * matches, the table is left unchanged; a null item is ignored.
     */
    public synchronized void deleteFileItemInTableFilesDownload(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fi.getJobID()};

            getWritableDatabase().delete(TABLE_FILES_DOWNLOADING, where, args);
        }
    }

    /**
     * Removes processing-table rows whose job id equals the item's current one. An item whose id
     * was changed in memory but never saved to this table finds no row.
     */
    public synchronized void deleteFileItemInTableFilesProcessing(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fi.getJobID()};

            getWritableDatabase().delete(TABLE_FILES_PROCESSING, where, args);
        }
    }

    /**
     * Removes uploading-table rows by the item's current job id. As with the other stage tables,
     * every row sharing that id is removed together.
     */
    public synchronized void deleteFileItemInTableFilesUploading(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fi.getJobID()};

            getWritableDatabase().delete(TABLE_FILES_UPLOADING, where, args);
        }
    }

    /**
     * Removes table_files rows by job id, unlike deleteFileItemInTableFiles above, which matches
     * by name; any number of rows holding the item's job id are removed.
     */
    public synchronized void deleteFileItemWithJobIdInTableFiles(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fi.getJobID()};

            getWritableDatabase().delete(TABLE_FILES, where, args);
        }
    }

    /**
     * Adds a table_files row built from a file on disk rather than from a FileItem. Fields that
     * come from later stages get fixed starting values, and both conversion type columns receive
     * the given conversionType.
     */
    public synchronized void insertFileInTableFile(File file, String conversionType) {
        ContentValues cv = null;

        // A null file, or a name without a dot, is skipped silently: a file named README adds no
        // row, while report.pdf does.
        if (file != null && file.getName().contains(".")) {
            cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, file.getName());
            // file_size is a text column, so it holds the text that Utils.getReadableSize returns
            // for the byte length rather than the number itself.
            cv.put(COLUMN_FILE_SIZE, Utils.getReadableSize(file.length()));
            // file_status and conversion_status both start at 4. conversion_status has text
            // affinity, so SQLite stores this value as the text 4, and the loaders read it back
            // with getString.
            cv.put(COLUMN_FILE_STATUS, 4);
            cv.put(COLUMN_FILE_DATE, Utils.getReadableDate(new Date(file.lastModified())));
            // A single space, not an empty string, stands in for "no job yet". Every locally
            // inserted row therefore shares this job id, and job-id keyed deletes on
            // table_files hit all of them together; updates match such rows on the path too.
            cv.put(COLUMN_JOB_ID, " ");
            cv.put(COLUMN_FILE_PATH, file.getPath());
            cv.put(COLUMN_CONVERSION_STATUS, 4);
            cv.put(COLUMN_FILE_URL, " ");

            // File.lastModified returns 0 when the file is missing or cannot be read. Such a file
            // gets 0 here, and its formatted date above is built from the same 0.
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, file.lastModified());
            // The started-at times begin at 0, the same value the column defaults give.
            cv.put(COLUMN_UPLOAD_STARTED_AT, 0);
            cv.put(COLUMN_CONVERSION_STARTED_AT, 0);
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, 0);
            // Both columns start equal, but the update methods write them from two separate
            // FileItem getters, so later writes can make them differ.
            cv.put(COLUMN_CONVERSION_TYPE, conversionType);
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, conversionType);
            cv.put(COLUMN_FILE_INPUT_EXTENSION, "");

            // No check is made for an existing row with the same name or path, so inserting the
            // same file twice leaves two rows with different _id values.
            getWritableDatabase().insert(TABLE_FILES, null, cv);
        }
    }

    /**
     * Copies every FileItem field into a new table_files row without looking for an existing row
     * with the same job id or name.
     */
    public synchronized void insertFileItemInTableFile(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES, null, cv);
        }
    }

    /**
     * Adds one row to the uploading table; calling it again for the same item adds a second row
     * rather than replacing the first.
     */
    public synchronized void insertFileItemInTableFileUploading(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES_UPLOADING, null, cv);
        }
    }

    /**
     * Adds one row to the downloading table; repeated calls for one item give duplicate rows that
     * share its job id.
     */
    public synchronized void insertFileItemInTableFilesDownloading(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES_DOWNLOADING, null, cv);
        }
    }

    /**
     * Adds one row to the processing table; duplicates are possible exactly as in the other insert
     * methods.
     */
    public synchronized void insertFileItemInTableFilesProcessing(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());
            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES_PROCESSING, null, cv);
        }
    }

    /**
     * Counts the rows of the downloading table. count(*) always returns exactly one row, so
     * moveToFirst lands on it and getInt(0) reads the total.
     */
    public synchronized boolean isTableFilesDownloadingEmpty() {
        boolean isEmpty = false;

        // Asking for the writable database may also create or upgrade the database on first use,
        // so even this read-only check can run onCreate or onUpgrade.
        SQLiteDatabase db = getWritableDatabase();

        String queryCount = "SELECT count(*) FROM " + TABLE_FILES_DOWNLOADING;

        Cursor cursor = db.rawQuery(queryCount, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            isEmpty = true;
            // The cursor is closed in both branches before the result is returned.
            cursor.close();
        } else
            cursor.close();

        return isEmpty;
    }

    /**
     * Runs the same one-row count check as above, this time against table_files.
     */
    public synchronized boolean isTableFilesEmpty() {
        boolean isEmpty = false;

        SQLiteDatabase db = getWritableDatabase();

        String queryCount = "SELECT count(*) FROM " + TABLE_FILES;

        Cursor cursor = db.rawQuery(queryCount, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            isEmpty = true;
            cursor.close();
        } else
            cursor.close();

        return isEmpty;
    }

    /**
     * Runs the same one-row count check against the processing table.
     */
    public synchronized boolean isTableFilesProcessingEmpty() {
        boolean isEmpty = false;

        SQLiteDatabase db = getWritableDatabase();

        String queryCount = "SELECT count(*) FROM " + TABLE_FILES_PROCESSING;

        Cursor cursor = db.rawQuery(queryCount, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            isEmpty = true;
            cursor.close();
        } else
            cursor.close();

        return isEmpty;
    }

    /**
     * Runs the same one-row count check against the uploading table.
     */
    public synchronized boolean isTableFilesUploadingEmpty() {
        boolean isEmpty = false;

        SQLiteDatabase db = getWritableDatabase();

        String queryCount = "SELECT count(*) FROM " + TABLE_FILES_UPLOADING;

        Cursor cursor = db.rawQuery(queryCount, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
            isEmpty = true;
            cursor.close();
        } else
            cursor.close();

        return isEmpty;
    }

    /**
     * Reads every row of the downloading table into new FileItem objects. The query has no ORDER
     * BY, so the list order is whatever order SQLite returns the rows in.
     */
    public synchronized ArrayList<FileItem> loadFileItemsFromTableDownloading() {
        ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();

        // The count query runs first, and an empty table gets a new empty list back. Since the
        // methods are synchronized on this helper, no write made through this helper can land
        // between the count and the SELECT.
        if (isTableFilesDownloadingEmpty())
            return fileItemList;

        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_FILES_DOWNLOADING;

        Cursor cursor = db.rawQuery(query, null);
        // Calling moveToFirst and then advancing until isAfterLast visits each row exactly once.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FileItem fi = new FileItem();
            // Each column is located by name with getColumnIndex, so the different column orders
            // of created and upgraded tables read the same way.
            fi.setFilename(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
            fi.setFileDate(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_DATE)));
            fi.setFileSize(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
            fi.setFileUri(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
            fi.setFileStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_FILE_STATUS)));
            fi.setJobID(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));
            fi.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_URL)));
            // conversion_status is read as text even when it was written as an integer, as
            // insertFileInTableFile does, because the column's text affinity has already stored
            // that value as text.
            fi.setConversionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_STATUS)));
            fi.setDateInMillis(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_DATE_IN_MILLIS)));
            fi.setUploadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_UPLOAD_STARTED_AT)));
            fi.setConversionStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_CONVERSION_STARTED_AT)));
            fi.setDownloadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_STARTED_AT)));
            fi.setConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_TYPE)));
            fi.setLocalConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_CONVERSION_TYPE)));
            fi.setInputExtension(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_INPUT_EXTENSION)));


            fileItemList.add(fi);
            cursor.moveToNext();
        }
        // The cursor is closed before the list is returned; the FileItem objects keep no link to
        // it.
        cursor.close();
        return fileItemList;
    }

    /**
     * Loads the whole of table_files. Unlike the processing loader, it has no effect beyond the
     * query itself.
     */
    public synchronized ArrayList<FileItem> loadFileItemsFromTableFiles() {

        ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();

        // An empty table returns a fresh empty list without running the full SELECT.
        if (isTableFilesEmpty())
            return fileItemList;

        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_FILES;

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FileItem fi = new FileItem();

            fi.setFilename(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
            fi.setFileDate(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_DATE)));
            fi.setFileSize(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
            fi.setFileUri(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
            fi.setFileStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_FILE_STATUS)));
            fi.setJobID(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));
            fi.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_URL)));
            fi.setConversionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_STATUS)));
            fi.setDateInMillis(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_DATE_IN_MILLIS)));
            fi.setUploadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_UPLOAD_STARTED_AT)));
            fi.setConversionStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_CONVERSION_STARTED_AT)));
            fi.setDownloadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_STARTED_AT)));
            fi.setConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_TYPE)));
            fi.setLocalConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_CONVERSION_TYPE)));
            fi.setInputExtension(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_INPUT_EXTENSION)));


            fileItemList.add(fi);
            cursor.moveToNext();
        }
        cursor.close();
        return fileItemList;
    }

    /**
     * Loads the processing table and, after closing the cursor, passes the resulting list to
     * ConversionDataCenter before returning it to the caller.
     */
    public synchronized ArrayList<FileItem> loadFileItemsFromTableProcessing() {
        ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();

        // When the table is empty this returns before the hand-off below, so ConversionDataCenter
        // is not given an empty list in that case.
        if (isTableFilesProcessingEmpty())
            return fileItemList;

        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_FILES_PROCESSING;

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FileItem fi = new FileItem();

            fi.setFilename(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
            fi.setFileDate(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_DATE)));
            fi.setFileSize(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
            fi.setFileUri(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
            fi.setFileStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_FILE_STATUS)));
            fi.setJobID(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));
            fi.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_URL)));
            fi.setConversionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_STATUS)));
            fi.setDateInMillis(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_DATE_IN_MILLIS)));
            fi.setUploadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_UPLOAD_STARTED_AT)));
            fi.setConversionStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_CONVERSION_STARTED_AT)));
            fi.setDownloadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_STARTED_AT)));
            fi.setConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_TYPE)));
            fi.setLocalConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_CONVERSION_TYPE)));
            fi.setInputExtension(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_INPUT_EXTENSION)));

            fileItemList.add(fi);
            cursor.moveToNext();
        }
        cursor.close();

        // mContext is the application context kept by getInstance, so this call works no matter
        // which component first created the helper.
        ConversionDataCenter.get(mContext).setFileItemsInProcess(fileItemList);

        return fileItemList;
    }

    /**
     * Loads the uploading table into FileItem objects, with the same empty check and column
     * mapping as the other loaders and no further side effect.
     */
    public synchronized ArrayList<FileItem> loadFileItemsFromTableUploading() {
        ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();

        if (isTableFilesUploadingEmpty())
            return fileItemList;

        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_FILES_UPLOADING;

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FileItem fi = new FileItem();

            fi.setFilename(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
            fi.setFileDate(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_DATE)));
            fi.setFileSize(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
            fi.setFileUri(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
            fi.setFileStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_FILE_STATUS)));
            fi.setJobID(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_ID)));
            fi.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_URL)));
            fi.setConversionStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_STATUS)));
            fi.setDateInMillis(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_DATE_IN_MILLIS)));
            fi.setUploadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_UPLOAD_STARTED_AT)));
            fi.setConversionStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_CONVERSION_STARTED_AT)));
            fi.setDownloadStartedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_STARTED_AT)));
            fi.setConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSION_TYPE)));
            fi.setLocalConversionType(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_CONVERSION_TYPE)));
            fi.setInputExtension(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_INPUT_EXTENSION)));

            fileItemList.add(fi);
            cursor.moveToNext();
        }
        cursor.close();

        return fileItemList;
    }


    /**
     * Runs only when the database file does not exist yet. It creates all four tables directly in
     * the version 3 layout, so a fresh install never passes through updateMyDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id gives every row its own key, but no method here uses it; rows are matched by job id,
        // file name or path instead. Only the four integer columns have a default, and every
        // insert here supplies all fifteen columns.
        String sql = "create table " + TABLE_FILES + " (" +
                "_id integer primary key autoincrement, " +
                COLUMN_FILE_NAME + " text, " +
                COLUMN_FILE_SIZE + " text, " +
                COLUMN_FILE_INPUT_EXTENSION + " text, " +
                COLUMN_FILE_DATE + " text, " +
                COLUMN_FILE_PATH + " text, " +
                COLUMN_JOB_ID + " text, " +
                COLUMN_FILE_STATUS + " integer, " +
                COLUMN_CONVERSION_STATUS + " text, " +
                COLUMN_FILE_URL + " text, " +
                COLUMN_CONVERSION_TYPE + " text, " +
                COLUMN_LOCAL_CONVERSION_TYPE + " text, " +
                COLUMN_FILE_DATE_IN_MILLIS + " integer default " + "0, " +
                COLUMN_UPLOAD_STARTED_AT + " integer default " + "0, " +
                COLUMN_CONVERSION_STARTED_AT + " integer default " + "0, " +
                COLUMN_DOWNLOAD_STARTED_AT + " integer default " + "0" +
                ")";
        db.execSQL(sql);

        // The stage tables copy table_files' schema exactly, so a FileItem can be written to any
        // of them through the same set of columns.
        sql = "create table " + TABLE_FILES_UPLOADING + " (" +
                "_id integer primary key autoincrement, " +
                COLUMN_FILE_NAME + " text, " +
                COLUMN_FILE_SIZE + " text, " +
                COLUMN_FILE_INPUT_EXTENSION + " text, " +
                COLUMN_FILE_DATE + " text, " +
                COLUMN_FILE_PATH + " text, " +
                COLUMN_JOB_ID + " text, " +
                COLUMN_FILE_STATUS + " integer, " +
                COLUMN_CONVERSION_STATUS + " text, " +
                COLUMN_FILE_URL + " text, " +
                COLUMN_CONVERSION_TYPE + " text, " +
                COLUMN_LOCAL_CONVERSION_TYPE + " text, " +
                COLUMN_FILE_DATE_IN_MILLIS + " integer default " + "0, " +
                COLUMN_UPLOAD_STARTED_AT + " integer default " + "0, " +
                COLUMN_CONVERSION_STARTED_AT + " integer default " + "0, " +
                COLUMN_DOWNLOAD_STARTED_AT + " integer default " + "0" +
                ")";
        db.execSQL(sql);

        sql = "create table " + TABLE_FILES_DOWNLOADING + " (" +
                "_id integer primary key autoincrement, " +
                COLUMN_FILE_NAME + " text, " +
                COLUMN_FILE_SIZE + " text, " +
                COLUMN_FILE_INPUT_EXTENSION + " text, " +
                COLUMN_FILE_DATE + " text, " +
                COLUMN_FILE_PATH + " text, " +
                COLUMN_JOB_ID + " text, " +
                COLUMN_FILE_STATUS + " integer, " +
                COLUMN_CONVERSION_STATUS + " text, " +
                COLUMN_FILE_URL + " text, " +
                COLUMN_CONVERSION_TYPE + " text, " +
                COLUMN_LOCAL_CONVERSION_TYPE + " text, " +
                COLUMN_FILE_DATE_IN_MILLIS + " integer default " + "0, " +
                COLUMN_UPLOAD_STARTED_AT + " integer default " + "0, " +
                COLUMN_CONVERSION_STARTED_AT + " integer default " + "0, " +
                COLUMN_DOWNLOAD_STARTED_AT + " integer default " + "0" +
                ")";
        db.execSQL(sql);

        sql = "create table " + TABLE_FILES_PROCESSING + " (" +
                "_id integer primary key autoincrement, " +
                COLUMN_FILE_NAME + " text, " +
                COLUMN_FILE_SIZE + " text, " +
                COLUMN_FILE_INPUT_EXTENSION + " text, " +
                COLUMN_FILE_DATE + " text, " +
                COLUMN_FILE_PATH + " text, " +
                COLUMN_JOB_ID + " text, " +
                COLUMN_FILE_STATUS + " integer, " +
                COLUMN_CONVERSION_STATUS + " text, " +
                COLUMN_FILE_URL + " text, " +
                COLUMN_CONVERSION_TYPE + " text, " +
                COLUMN_LOCAL_CONVERSION_TYPE + " text, " +
                COLUMN_FILE_DATE_IN_MILLIS + " integer default " + "0, " +
                COLUMN_UPLOAD_STARTED_AT + " integer default " + "0, " +
                COLUMN_CONVERSION_STARTED_AT + " integer default " + "0, " +
                COLUMN_DOWNLOAD_STARTED_AT + " integer default " + "0" +
                ")";
        db.execSQL(sql);
    }

    /**
     * All upgrade work is passed to updateMyDatabase, which decides what to do from oldVersion
     * alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int  newVersion) {
        updateMyDatabase(db, oldVersion, newVersion);
    }

    /**
     * Replaces the whole of table_files with the given list: existing rows are deleted first, then
     * one row is inserted per item, in list order.
     */
    public synchronized void storeFileItemsToTableFiles(ArrayList<FileItem> fileItemList) {
        // A null or empty list returns before the delete, so this method cannot be used to clear
        // the table; the old rows stay in place.
        if (fileItemList == null || fileItemList.size() == 0)
            return;

        // A null where clause deletes every row in the table.
        getWritableDatabase().delete(TABLE_FILES, null, null);

        for (int i = 0; i < fileItemList.size(); i++) {
            // Elements must be non-null; unlike the single-item methods, there is no null check
            // for each list element.
            FileItem fi = fileItemList.get(i);

            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES, null, cv);
        }
    }

    /**
     * Replaces the whole downloading table with the list. The same rules hold as for table_files:
     * a null or empty list keeps the old rows, and each item becomes one new row.
     */
    public synchronized void storeFileItemsToTableFilesDownloading(ArrayList<FileItem> fileItemList) {
        if (fileItemList == null || fileItemList.size() == 0)
            return;

        getWritableDatabase().delete(TABLE_FILES_DOWNLOADING, null, null);

        for (int i = 0; i < fileItemList.size(); i++) {
            FileItem fi = fileItemList.get(i);

            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES_DOWNLOADING, null, cv);
        }
    }

    /**
     * Replaces the whole processing table with the list; a null or empty list returns early and
     * leaves the table as it was.
     */
    public synchronized void storeFileItemsToTableFilesProcessing(ArrayList<FileItem> fileItemList) {
        if (fileItemList == null || fileItemList.size() == 0)
            return;

        getWritableDatabase().delete(TABLE_FILES_PROCESSING, null, null);

        for (int i = 0; i < fileItemList.size(); i++) {
            FileItem fi = fileItemList.get(i);

            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES_PROCESSING, null, cv);
        }

    }

    /**
     * Replaces the whole uploading table with the list, deleting first and then inserting items in
     * list order; a null or empty list changes nothing.
     */
    public synchronized void storeFileItemsToTableFilesUploading(ArrayList<FileItem> fileItemList) {
        if (fileItemList == null || fileItemList.size() == 0)
            return;

        getWritableDatabase().delete(TABLE_FILES_UPLOADING, null, null);

        for (int i = 0; i < fileItemList.size(); i++) {
            FileItem fi = fileItemList.get(i);

            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            getWritableDatabase().insert(TABLE_FILES_UPLOADING, null, cv);
        }
    }

    /**
     * Overwrites every table_files row whose job id matches the item's current job id. A matching
     * row must already exist, since update never inserts.
     * A local row still on the placeholder job id " " is matched on its file path too.
     */
    public synchronized void updateFileItemInTableFiles(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fi.getJobID()};
            // Example: two local rows with paths /docs/a.pdf and /docs/b.pdf both have the
            // placeholder job id. An item holding that id and the path /docs/b.pdf updates only
            // the second row, because the path is bound as the second argument.
            if (" ".equals(fi.getJobID())) {
                where += " AND " + COLUMN_FILE_PATH + " = ?";
                args = new String[]{fi.getJobID(), fi.getFileUri()};
            }

            getWritableDatabase().update(TABLE_FILES, cv, where, args);
        }
    }

    /**
     * Used when the job id itself changes. Rows are matched on oldJobID and receive the item's new
     * job id. For example, a local row stored with " " can be switched to a server job id this
     * way.
     * Such a row is matched on the item's file path too.
     */
    public synchronized void updateFileItemInTableFiles(FileItem fi, String oldJobID) {
        if (fi != null) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{oldJobID};
            // The path compared here is the item's current path. So when oldJobID is the
            // placeholder and the item's path has also changed, no row matches and nothing is
            // updated.
            if (" ".equals(oldJobID)) {
                where += " AND " + COLUMN_FILE_PATH + " = ?";
                args = new String[]{oldJobID, fi.getFileUri()};
            }

            getWritableDatabase().update(TABLE_FILES, cv, where, args);
        }
    }
    /**
     * Matches rows on the jobID argument while writing the item's own job id, so passing the old
     * id re-keys the row. With jobID abc and an item holding xyz, the row stored under abc ends up
     * under xyz. There is no extra path check for the placeholder id here.
     */
    public synchronized void updateFileItemInTableFilesProcessing(FileItem fi, String jobID) {
        if (fi != null) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{jobID};

            getWritableDatabase().update(TABLE_FILES_PROCESSING, cv, where, args);
        }
    }

    /**
     * Matches on the item's current job id, so it can overwrite the row's other fields but not
     * change its job id. An item whose id was altered in memory finds no matching row, and nothing
     * changes.
     */
    public synchronized void updateFileItemInTableFilesUploading(FileItem fi) {
        if (fi != null) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fi.getJobID()};

            getWritableDatabase().update(TABLE_FILES_UPLOADING, cv, where, args);
        }
    }

    /**
     * Matches rows by the file_name argument instead of by job id, so a row can be rewritten, job
     * id included, while its stored job id is still the placeholder. Every row with that name
     * receives the same values.
     */
    public synchronized void updateFileItemWithoutJobIdInTableFiles(FileItem fi, String file_name) {
        if (fi != null) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fi.getFilename());
            cv.put(COLUMN_FILE_SIZE, fi.getFileSize());
            cv.put(COLUMN_FILE_STATUS, fi.getFileStatus());
            cv.put(COLUMN_FILE_DATE, fi.getFileDate());
            cv.put(COLUMN_JOB_ID, fi.getJobID());
            cv.put(COLUMN_FILE_PATH, fi.getFileUri());
            cv.put(COLUMN_CONVERSION_STATUS, fi.getConversionStatus());
            cv.put(COLUMN_FILE_URL, fi.getUrl());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fi.getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fi.getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fi.getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fi.getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fi.getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fi.getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fi.getInputExtension());

            String where = COLUMN_FILE_NAME + " = ?";
            String[] args = new String[]{file_name};

            getWritableDatabase().update(TABLE_FILES, cv, where, args);
        }
    }

    /**
     * Updates the downloading table item by item, matching each row on that item's job id. Items
     * with no matching row are skipped without error, and no rows are added or removed.
     */
    public synchronized void updateFileItemsInTableFilesDownloading(ArrayList<FileItem> fileItemList) {
        if (fileItemList == null || fileItemList.size() == 0)
            return;

        // If two items share a job id, both update the same rows, and the item later in the list
        // wins.
        for (int i = 0; i < fileItemList.size(); i++) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fileItemList.get(i).getFilename());
            cv.put(COLUMN_FILE_SIZE, fileItemList.get(i).getFileSize());
            cv.put(COLUMN_FILE_STATUS, fileItemList.get(i).getFileStatus());
            cv.put(COLUMN_FILE_DATE, fileItemList.get(i).getFileDate());
            cv.put(COLUMN_JOB_ID, fileItemList.get(i).getJobID());
            cv.put(COLUMN_FILE_PATH, fileItemList.get(i).getFileUri());
            cv.put(COLUMN_FILE_URL, fileItemList.get(i).getUrl());
            cv.put(COLUMN_CONVERSION_STATUS, fileItemList.get(i).getConversionStatus());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fileItemList.get(i).getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fileItemList.get(i).getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fileItemList.get(i).getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fileItemList.get(i).getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fileItemList.get(i).getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fileItemList.get(i).getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fileItemList.get(i).getInputExtension());

            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fileItemList.get(i).getJobID()};

            getWritableDatabase().update(TABLE_FILES_DOWNLOADING, cv, where, args);
        }
    }

    /**
     * Updates processing-table rows item by item, matching each on that item's own job id;
     * unmatched items change nothing.
     */
    public synchronized void updateFileItemsInTableFilesProcessing(ArrayList<FileItem> fileItemList) {
        if (fileItemList == null || fileItemList.size() == 0)
            return;

        for (int i = 0; i < fileItemList.size(); i++) {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FILE_NAME, fileItemList.get(i).getFilename());
            cv.put(COLUMN_FILE_SIZE, fileItemList.get(i).getFileSize());
            cv.put(COLUMN_FILE_STATUS, fileItemList.get(i).getFileStatus());
            cv.put(COLUMN_FILE_DATE, fileItemList.get(i).getFileDate());
            cv.put(COLUMN_JOB_ID, fileItemList.get(i).getJobID());
            cv.put(COLUMN_FILE_PATH, fileItemList.get(i).getFileUri());
            cv.put(COLUMN_FILE_URL, fileItemList.get(i).getUrl());
            cv.put(COLUMN_CONVERSION_STATUS, fileItemList.get(i).getConversionStatus());
            cv.put(COLUMN_FILE_DATE_IN_MILLIS, fileItemList.get(i).getDateInMillis());
            cv.put(COLUMN_UPLOAD_STARTED_AT, fileItemList.get(i).getUploadStartedAt());
            cv.put(COLUMN_CONVERSION_STARTED_AT, fileItemList.get(i).getConversionStartedAt());
            cv.put(COLUMN_DOWNLOAD_STARTED_AT, fileItemList.get(i).getDownloadStartedAt());

            cv.put(COLUMN_CONVERSION_TYPE, fileItemList.get(i).getConversionType());
            cv.put(COLUMN_LOCAL_CONVERSION_TYPE, fileItemList.get(i).getLocalConversionType());
            cv.put(COLUMN_FILE_INPUT_EXTENSION, fileItemList.get(i).getInputExtension());

            // Because the match uses the item's own job id, this bulk path cannot re-key a row;
            // updateFileItemInTableFilesProcessing with an explicit jobID does that.
            String where = COLUMN_JOB_ID + " = ?";
            String[] args = new String[]{fileItemList.get(i).getJobID()};

            getWritableDatabase().update(TABLE_FILES_PROCESSING, cv, where, args);
        }
    }
}
