/*
 * Drives MainActivity's input paths under Robolectric: the device-file chooser with its search and
 * folder headers, and the conversion-type dialog for several files. It also covers a document from
 * another app's content provider, the one-at-a-time limit and the scanner's camera permission.
 * AsyncTasks go to a PausedExecutorService, so background work runs only when idle() flushes it,
 * followed by the main looper. Purchases are set in AppPreferences after the screen starts, and
 * queued jobs are read back from the upload queue.
 */
package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.UploadFileService;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.DocumentInfo;
import com.cyvetix.pdftoexcel.model.FileItem;

import conversionserver.ConversionServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The main screen's inputs: the convert button and its file chooser, the document picker, the scanner. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityInputsTest {
    private Application app;
    private AppPreferences store;
    /**
     * Holds AsyncTask work until runAll; setUp installs it as the AsyncTask executor.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        app = RuntimeEnvironment.getApplication();
        store = new AppPreferences(app);
    }

    /**
     * Takes the activity through its full start-up lifecycle, then flushes the background work
     * that start-up kicked off.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Background tasks run first and then the main looper, so results they post are delivered in
     * the same call.
     */
    private void idle() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks by id and idles only the main looper; background tasks stay queued until idle().
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows flagged selected are the ones the folder test treats as headers, and getType holds a
     * file row's name. So this returns only the file rows' names, for example report.pdf and
     * invoice.pdf.
     */
    private static List<String> fileRows(FileChooserListActivity chooser) {
        List<String> names = new ArrayList<>();
        for (DocumentInfo row : chooser.displayedFiles) {
            if (!row.isSelected()) {
                names.add(row.getType());
            }
        }
        return names;
    }

    /**
     * Searches the view tree depth-first for a TextView showing exactly this text; used to find
     * the snackbar under root_layout.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void convertButtonListsThePdfsAndQueuesThePickedOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Inputs");
        folder.mkdirs();
        // Three files go into the Inputs folder; only the two PDFs are expected in the chooser.
        for (String name : new String[] {"report.pdf", "invoice.pdf", "notes.txt"}) {
            new FileOutputStream(new File(folder, name)).close();
        }
        MainActivity main = startMain();
        // Bought after the start-up restore (the billing stand-in answers unpaid): the lifetime
        // purchase, without the all-conversions pack, so PDFs only and PDF to Excel at once.
        store.setUserSubscribed(true);

        // main_button then device_files_button opens the chooser for a result with request code
        // 104.
        click(main, R.id.main_button);
        click(main, R.id.device_files_button);
        ShadowActivity.IntentForResult chooserRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FileChooserListActivity.class.getName(), chooserRequest.intent.getComponent().getClassName());
        assertEquals(104, chooserRequest.requestCode);

        // The chooser is started with the intent MainActivity asked for, so its result can be
        // replayed into MainActivity.
        FileChooserListActivity chooser = Robolectric.buildActivity(FileChooserListActivity.class, chooserRequest.intent).setup().get();
        idle();
        ListView list = chooser.findViewById(R.id.filechooser_activity_list_view);
        List<String> listed = fileRows(chooser);
        assertEquals(2, listed.size());
        assertTrue(listed.contains("report.pdf") && listed.contains("invoice.pdf"));

        click(chooser, R.id.search_icon);
        ((EditText) chooser.findViewById(R.id.search_bar_edittext)).setText("INV");
        idle();
        assertEquals(1, fileRows(chooser).size());
        // Header rows are skipped to find the list position of the remaining file.
        int row = 0;
        while (chooser.displayedFiles.get(row).isSelected()) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // Only RESULT_OK goes back, with null data, yet invoice.pdf is queued as PDF2XLS, so the
        // pick reaches MainActivity without the result intent.
        shadowOf(main).receiveResult(chooserRequest.intent, Activity.RESULT_OK, null);
        idle();
        List<FileItem> queued = store.getUploadingFiles();
        assertEquals(1, queued.size());
        assertEquals("invoice.pdf", queued.get(0).getName());
        assertEquals("PDF2XLS", queued.get(0).getConversionType());
        // Queueing also starts UploadFileService.
        assertEquals(UploadFileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void uncheckingAFolderHeaderInTheChooserUnchecksItsFiles() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Inputs");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "report.pdf")).close();
        store.setUserSubscribed(true);
        // The batch purchase is set along with the subscription, unlike in the convert-button
        // test.
        store.setBatchConversionsPurchase(true);
        FileChooserListActivity chooser = Robolectric.buildActivity(FileChooserListActivity.class).setup().get();
        idle();
        ListView list = chooser.findViewById(R.id.filechooser_activity_list_view);
        // Finds the first header row; the file row under it is at header + 1.
        int header = 0;
        while (!chooser.displayedFiles.get(header).isSelected()) {
            header++;
        }

        // Checking the header checks its file, and unchecking it unchecks the file again.
        list.setItemChecked(header, true);
        assertTrue(list.isItemChecked(header + 1));
        list.setItemChecked(header, false);
        assertFalse(list.isItemChecked(header + 1));
    }

    @Test
    public void filesOfDifferentTypesConvertedToPdfTogetherKeepTheirOwnCodes() {
        MainActivity main = startMain();
        store.setAllConversionsPurchase(true);
        ArrayList<FileItem> files = new ArrayList<>();
        for (String name : new String[] {"letter.docx", "slides.pptx"}) {
            FileItem item = new FileItem();
            item.setName(name);
            item.setStatus(1);
            item.setJobId(name);
            // The extension is taken after the first dot: letter.docx gives docx and slides.pptx
            // gives pptx.
            item.setInputExtension(name.substring(name.indexOf('.') + 1));
            files.add(item);
        }

        // chooseFiles shows the type dialog. Picking word_conversion queues both files, each with
        // a code from its own extension: docx gives DOC2PDF and pptx gives PPTX2PDF.
        main.chooseFiles(files, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.word_conversion).performClick();
        idle();

        assertEquals("DOC2PDF", files.get(0).getLocalConversionType());
        assertEquals("PPTX2PDF", files.get(1).getLocalConversionType());
        assertEquals(2, store.getUploadingFiles().size());
    }

    @Test
    public void freeUserWithAFileInProcessGetsTheOneAtATimeSnackbar() {
        // A file already in process stops this user from starting another conversion.
        store.setFileInProcess(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();

        click(main, R.id.main_button);
        click(main, R.id.device_files_button);

        // The one_conversion_at_a_time text shows under root_layout, and no chooser is started for
        // a result.
        assertTrue(shows(main.findViewById(R.id.root_layout), main.getString(R.string.one_conversion_at_a_time)));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Another app's documents, as a cloud-files picker hands them out: content:// Uris with a name and a size. */
    public static class OtherAppDocuments extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Each Uri maps to a cache file of the same last path segment, so the test writes
         * statement.pdf there first.
         */
        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row with the display name and byte size, the two
            // OpenableColumns columns, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A read-only descriptor on the cache file; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports application/pdf.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void documentPickedFromAnotherAppsProviderIsUploaded() throws Exception {
        // This test starts its own server and stops it itself, since the class has no tearDown.
        ConversionServer server = new ConversionServer(0);
        store.setStoreIpAddress(server.getAddress());
        // Registers the provider under the authority the document Uri below uses.
        Robolectric.buildContentProvider(OtherAppDocuments.class).create("com.example.files.documents");
        // A picker activity is registered for ACTION_GET_CONTENT with CATEGORY_OPENABLE and any
        // type, so the cloud-files button finds an app to open.
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ResolveInfo pickerApp = new ResolveInfo();
        pickerApp.activityInfo = new android.content.pm.ActivityInfo();
        pickerApp.activityInfo.packageName = "com.example.files";
        pickerApp.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, pickerApp);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "statement.pdf"))) {
            out.write("%PDF-1.4 statement".getBytes());
        }
        Uri document = Uri.parse("content://com.example.files.documents/statement.pdf");
        MainActivity main = startMain();
        store.setAllConversionsPurchase(true);

        click(main, R.id.main_button);
        click(main, R.id.cloud_files_button);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        // The picker's answer carries the document Uri as its data; the type dialog follows.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
        idle();
        AlertDialog typeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        typeDialog.findViewById(R.id.excel_conversion).performClick();
        idle();

        List<FileItem> queued = store.getUploadingFiles();
        assertEquals(1, queued.size());
        assertEquals("statement.pdf", queued.get(0).getName());
        assertEquals("PDF2XLS", queued.get(0).getConversionType());
        assertEquals(document.toString(), queued.get(0).getFilePath());

        // The upload service is built from the intent MainActivity started and run on its own
        // looper.
        ServiceController<UploadFileService> upload =
                Robolectric.buildService(UploadFileService.class, shadowOf(app).getNextStartedService());
        upload.create().startCommand(0, 1);
        shadowOf((Looper) ReflectionHelpers.getField(upload.get(), "mServiceLooper")).idle();
        server.stop();
        // The server received the bytes written to the cache file, read back through the provider,
        // and the row moved to status 2.
        assertEquals("%PDF-1.4 statement", new String(server.getJob(queued.get(0).getJobId()).data));
        assertEquals(2, store.getAllFiles().get(0).getStatus());
    }

    @Test
    public void scannerWithoutCameraPermissionShowsItsDialogAndNoCamera() {
        MainActivity main = startMain();

        click(main, R.id.main_button);
        // Without camera permission the scanner shows a dialog first; its positive button asks for
        // the permission with request code 206.
        click(main, R.id.scanner_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The denial is delivered by hand, after which no started activity may target
        // TakePhotoActivity.
        main.onRequestPermissionsResult(206, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();

        assertEquals(206, shadowOf(main).getLastRequestedPermission().requestCode);
        // Drains every activity started from main and checks that none of them is
        // TakePhotoActivity.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            assertFalse(new ComponentName(app, TakePhotoActivity.class).equals(started.getComponent()));
        }
    }
}
