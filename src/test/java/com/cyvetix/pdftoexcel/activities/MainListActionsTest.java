/*
 * Drives the main screen's per-row actions against rows written to AppPreferences, each backed by
 * a real empty file in the documents folder. Each test stores rows, starts the activity, then
 * opens a row's action dialog, sends a broadcast or clicks a menu item, and advances the main
 * looper. It then checks the laid-out rows, the activities and services started, and the stored
 * state after the cached TransferState is dropped. The class-level 1000dp screen height lets every
 * test row be laid out, so a child index can stand for a list position.
 */
package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.SoapHelper;
import com.cyvetix.pdftoexcel.UploadFileService;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.FileViewHolder;
import com.cyvetix.pdftoexcel.model.TransferState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The main screen's list actions, from rows stored through AppPreferences: the per-file dialog,
 * the progress receiver and the sort.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainListActionsTest {
    /**
     * Recreated for each test in setUp; activity is set only once a test calls start().
     */
    private Application app;
    private AppPreferences store;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = new AppPreferences(app);
        // As on a device, the public Documents folder lies under the root FileProvider shares
        // (external-path "."); FileProvider keeps each authority's root from its first use.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without this the shadow's public Documents folder may fall outside the external root,
        // and FileProvider would then refuse to build a content URI for the row's file.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The cache is a private static map shared by every test in the JVM. A root cached by an
        // earlier test may not cover this test's storage directory, so it is cleared through
        // reflection.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Writes an empty output file under the name so that open, share, rename and delete find it.
     * The row is then stored with type PDF2XLS. createdAt sets the newest-first order, and the
     * returned File lets a test check the file afterwards.
     */
    private File row(String name, int status, String jobId, long createdAt) throws Exception {
        FileItem item = new FileItem();
        item.setName(name);
        item.setStatus(status);
        item.setJobId(jobId);
        item.setLocalConversionType("PDF2XLS");
        item.setCreatedAt(createdAt);
        File output = new File(SoapHelper.getDocumentsStorageDir(app), name);
        output.createNewFile();
        item.setFilePath(output.getPath());
        store.insertFile(item);
        return output;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Advances the main-looper clock by 300 ms, so tasks posted with a delay inside that window
     * run as well as pending ones.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Maps a child view to its holder. This matches the adapter position only while every row is
     * attached, which the tall screen ensures here.
     */
    private FileViewHolder holder(int position) {
        return (FileViewHolder) activity.fileList.getChildViewHolder(activity.fileList.getChildAt(position));
    }

    /** Taps the row's drop-down (long-presses a running row) and then the dialog option. */
    private void choose(int position, int option) {
        FileViewHolder holder = holder(position);
        if (holder.dropDownLayout.getVisibility() == android.view.View.VISIBLE) {
            holder.dropDownLayout.performClick();
        } else {
            holder.itemView.performLongClick();
        }
        // statusDialog is read after the click that opens it, and the option's click handler must
        // run before idle() flushes its follow-up work.
        activity.statusDialog.findViewById(option).performClick();
        idle();
    }

    private List<FileItem> reloaded() {
        // Dropping the singleton forces getInstance to rebuild from the app's storage, so the
        // assertions see persisted values rather than the live in-memory list.
        TransferState.setInstance(null);
        return TransferState.getInstance(app).getPendingFiles();
    }

    /** An app that views and takes any file, so the screen starts its chooser rather than showing its toast. */
    private void allowChooser() throws Exception {
        ComponentName viewer = new ComponentName("org.example", "org.example.Viewer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        // Open sends ACTION_VIEW and share sends ACTION_SEND, so the viewer gets a filter for
        // both, each taking any MIME type.
        for (String action : new String[] {Intent.ACTION_VIEW, Intent.ACTION_SEND}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addDataType("*/*");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        }
    }

    @Test
    public void openOnReadyRowStartsViewIntentForContentUri() throws Exception {
        row("report.xlsx", 4, "job-1", 1);
        start();
        allowChooser();
        choose(0, R.id.option_open);
        // The started activity is the chooser; the actual view intent rides inside it as
        // EXTRA_INTENT.
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.cyvetix.pdftoexcel.fileprovider", view.getData().toString().replaceAll("(://[^/]*)/.*", "$1"));
        assertTrue(view.getData().getPath().endsWith("/report.xlsx"));
    }

    @Test
    public void shareStartsSendChooserWithTheFile() throws Exception {
        row("report.xlsx", 4, "job-1", 1);
        start();
        allowChooser();
        choose(0, R.id.option_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file travels as a content URI in EXTRA_STREAM, so its authority must be the
        // app's FileProvider.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyvetix.pdftoexcel.fileprovider", stream.getAuthority());
    }

    @Test
    public void renameRefusesATakenNameAndKeepsANewOneAfterReload() throws Exception {
        File output = row("report.xlsx", 4, "job-1", 1);
        // The dialog keeps the original extension, so typing "taken" targets taken.xlsx, which
        // this file makes already exist.
        new File(output.getParentFile(), "taken.xlsx").createNewFile();
        start();
        choose(0, R.id.option_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.rename_edittext);
        name.setText("taken");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.filename_exists), ShadowToast.getTextOfLatestToast());
        // The collision shows a toast but leaves the dialog open, so the user can type again
        // without reopening it.
        assertTrue(rename.isShowing());

        name.setText("final");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "final" plus the kept ".xlsx" gives "final.xlsx", both in the reloaded store and as a
        // real file beside the old one.
        assertEquals("final.xlsx", reloaded().get(0).getName());
        assertTrue(new File(output.getParentFile(), "final.xlsx").isFile());
    }

    @Test
    public void renameOfANameWithoutADotOffersTheWholeName() throws Exception {
        row("report", 4, "job-1", 1);
        start();
        choose(0, R.id.option_rename);
        // With no dot in the name, the whole name is offered for editing instead of a part before
        // an extension.
        assertEquals("report", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_edittext)).getText().toString());
    }

    @Test
    public void reboundRowKeepsNoOldActionAndATapDuringALayoutIsIgnored() throws Exception {
        row("report.xlsx", 8, "job-1", 1);
        start();
        allowChooser();
        // The status 8 row shows a retry icon; the test then checks that rebinding after a status
        // change does not leave it behind.
        assertEquals(android.view.View.VISIBLE, holder(0).retryIcon.getVisibility());
        // The adapter binds from this same pending list, so changing the item and notifying
        // rebinds the row with the new status.
        FileItem item = TransferState.getInstance(app).getPendingFiles().get(0);
        item.setStatus(4);
        activity.adapter.notifyDataSetChanged();
        idle();
        assertEquals(android.view.View.GONE, holder(0).retryIcon.getVisibility());

        item.setStatus(2);
        activity.adapter.notifyDataSetChanged();
        idle();
        // A tap on a status 2 row is expected to start no activity.
        holder(0).itemView.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // No idle follows, so the adapter's change is still waiting for a layout when the long
        // press arrives.
        activity.adapter.notifyDataSetChanged();
        holder(0).itemView.performLongClick();
        // statusDialog is still null, so the long press opened no dialog; nothing earlier in this
        // test opened one.
        assertEquals(null, activity.statusDialog);
    }

    @Test
    public void deleteThenUndoKeepsTheRow() throws Exception {
        row("report.xlsx", 4, "job-1", 1);
        start();
        choose(0, R.id.option_delete);
        // The undo button lives in the snackbar attached to rootView; it is clicked before the
        // snackbar's timeout can commit the delete.
        activity.rootView.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(1, reloaded().size());
        // Both the reloaded store and the live adapter keep the row, so undo restores the memory
        // and storage copies alike.
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void deleteWithoutUndoRemovesRowAndFile() throws Exception {
        File output = row("report.xlsx", 4, "job-1", 1);
        start();
        choose(0, R.id.option_delete);
        // Five seconds of looper time lets the snackbar lapse without undo, so the delete goes
        // through for the row and its file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, reloaded().size());
        assertFalse(output.exists());
    }

    @Test
    public void retryUploadPutsFailedRowBackInUploadQueue() throws Exception {
        row("report.xlsx", 8, "job-1", 1);
        start();
        // Retry is offered for the status 8 row.
        choose(0, R.id.option_retry);
        List<FileItem> queued = store.getUploadingFiles();
        assertEquals(1, queued.size());
        assertEquals("report.xlsx", queued.get(0).getName());
        // The retried row is stored with status 1 and also appears in the upload queue, and the
        // upload service is started to process it.
        assertEquals(1, reloaded().get(0).getStatus());
        assertEquals(UploadFileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelOfRunningRowMarksItCancelled() throws Exception {
        row("report.xlsx", 2, "job-1", 1);
        // The in-process flag is set before the activity starts, as a running conversion would
        // have it.
        store.setFileInProcess(true);
        start();
        choose(0, R.id.option_cancel);
        // Cancel stores status 7 for the row and sets the canceled flag in the store.
        assertEquals(7, reloaded().get(0).getStatus());
        assertTrue(store.isFileCanceled());
    }

    @Test
    public void rowShowsUploadThenDownloadPercentage() throws Exception {
        // Status 1 and job id "job-7" make this a queued upload; the progress broadcasts find the
        // row by that job id.
        row("report.pdf", 1, "job-7", 1);
        start();
        FileItem item = store.getAllFiles().get(0);
        // SoapHelper.uploadFile stores status 10, then reports 0 and each percentage.
        item.setStatus(10);
        store.updateFileByJobId(item);
        // Each broadcast names PERM_PRIVATE, so only receivers holding that permission get it,
        // which includes the app's own screen.
        app.sendBroadcast(new Intent(SoapHelper.ACTION_UPLOAD_PROGRESS_INIT)
                .putExtra("progress_job_id", "job-7").putExtra("progress_status", "0"), SoapHelper.PERM_PRIVATE);
        idle();
        app.sendBroadcast(new Intent(SoapHelper.ACTION_UPLOAD_PROGRESS)
                .putExtra("progress_job_id", "job-7").putExtra("progress_status", "42"), SoapHelper.PERM_PRIVATE);
        idle();
        assertEquals(android.view.View.VISIBLE, holder(0).progressBar.getVisibility());
        assertEquals(42, holder(0).progressBar.getProgress());
        // Upload progress is written with no space before the sign ("42%"), unlike the download
        // text below.
        assertEquals("42%", holder(0).progressText.getText().toString());

        // A poller stores status 3 and refreshes the screen; the download reports its percentage.
        item.setStatus(3);
        store.updateFileByJobId(item);
        // The refresh makes the screen reread the stored status 3 before the download percentage
        // arrives, so the row is in its download state.
        app.sendBroadcast(new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI"), SoapHelper.PERM_PRIVATE);
        app.sendBroadcast(new Intent(SoapHelper.ACTION_DOWNLOAD_PROGRESS)
                .putExtra("progress_job_id", "job-7").putExtra("progress_status_download", "64"), SoapHelper.PERM_PRIVATE);
        idle();
        assertEquals(android.view.View.VISIBLE, holder(0).progressText.getVisibility());
        // Download progress keeps a space before the sign: "64" becomes "64 %".
        assertEquals("64 %", holder(0).progressText.getText().toString());
    }

    @Test
    public void searchNarrowsTheRowsAndClearingShowsThemAll() throws Exception {
        row("Budget.pdf", 4, "job-1", 1);
        row("invoice.pdf", 4, "job-2", 2);
        row("old budget.pdf", 8, "job-3", 3);
        start();
        EditText search = activity.findViewById(R.id.search_edittext);
        // The match ignores case: "bud" keeps "Budget.pdf" and "old budget.pdf" and drops
        // "invoice.pdf".
        search.setText("bud");
        idle();
        assertEquals(2, activity.fileList.getChildCount());
        // newest first; the row listeners read the pending list by position
        assertEquals("old budget", holder(0).filenameView.getText().toString());
        // Filtering must narrow the pending list too. Otherwise a tap on position 0 would act on
        // the unfiltered row at that index.
        assertEquals("old budget.pdf", TransferState.getInstance(app).getPendingFiles().get(0).getName());
        assertEquals("Budget", holder(1).filenameView.getText().toString());

        search.setText("");
        idle();
        // Clearing the query brings back all three rows.
        assertEquals(3, activity.fileList.getChildCount());
    }

    @Test
    public void finishedBroadcastIsTakenAndShowsTheResult() throws Exception {
        row("report.xlsx", 4, "job-1", 1);
        start();
        // An array gives the anonymous receiver a place to write the result code it reads.
        int[] code = new int[1];
        // (Robolectric reads no android:priority from the manifest, so NotificationReceiver may come first.)
        Intent finished = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION")
                .putExtra("NOTIFICATION", new NotificationCompat.Builder(app, "x").build());
        // In an ordered broadcast the final receiver runs last and sees the result code left by
        // the receivers before it; the initial code is RESULT_OK.
        app.sendOrderedBroadcast(finished, SoapHelper.PERM_PRIVATE,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        code[0] = getResultCode();
                    }
                }, null, Activity.RESULT_OK, null, null);
        idle();
        // RESULT_CANCELED shows that the screen's receiver took the broadcast and changed its
        // result, so receivers after it are told it was handled.
        assertEquals(Activity.RESULT_CANCELED, code[0]);
        assertEquals(android.view.View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.resultOpenButton.getVisibility());
    }

    @Test
    public void sortByNameOrdersTheRowsByName() throws Exception {
        row("b.pdf", 4, "job-1", 1);
        row("c.pdf", 4, "job-2", 2);
        row("a.pdf", 4, "job-3", 3);
        start();
        // The menu item opens the sort dialog; the positive button saves the choice to the store
        // and reorders the list.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.sort_by_name_radio)).setChecked(true);
        sort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(store.isSortByName());
        // FileItem.NAME_DESC: Z to A
        assertEquals("c", holder(0).filenameView.getText().toString());
        assertEquals("b", holder(1).filenameView.getText().toString());
        assertEquals("a", holder(2).filenameView.getText().toString());
    }
}
