/*
 * Lists the documents found on external storage so the user can pick one, with a search bar that
 * filters by name. LoadFilesTask scans storage off the main thread, stores the arranged list in
 * the TransferState singleton and fills allFiles from it. showFileList then binds displayedFiles
 * to FileListAdapter. SearchFilesTask filters allFiles into a new displayedFiles list; because the
 * adapter reads that field rather than its own backing list, notifying it is enough to refresh. A
 * broadcast receiver is registered only between onStart and onStop.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.DocumentInfo;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class FileChooserListActivity extends AppCompatActivity {

    /**
     * Created once per activity instance, so the same object is both registered in onStart and
     * unregistered in onStop.
     */
    private BroadcastReceiver notificationReceiver = new CanceledResultReceiver(this);

    private LinearLayout progressBar;
    ArrayList<FileItem> recentFiles;

    ListView fileListView;
    FileListAdapter fileAdapter;
    /**
     * Full, unfiltered list filled by LoadFilesTask. Every search filters from this, not from a
     * previous result.
     */
    ArrayList<DocumentInfo> allFiles = new ArrayList<>();
    /**
     * The list the adapter actually shows: TransferState's results after loading, replaced by a
     * new list on each search.
     */
    ArrayList<DocumentInfo> displayedFiles;

    LinearLayout searchBar;
    EditText searchEditText;
    TextView toolbarTitle;
    ImageView searchIcon;
    ImageView searchBarCloseIcon;

    private TextView emptyView;
    /**
     * Preferences object used here only to ask whether the all-conversions purchase is owned.
     */
    private AppPreferences permissionChecker;

    /**
     * Text to match. It must be set before SearchFilesTask runs, since the task calls toLowerCase
     * on it.
     */
    String searchQuery;

    boolean searchKeyboardShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        Crashlytics.log("FileChooserListActivity onCreate()");

        setContentView(R.layout.activity_list_file_chooser);
        permissionChecker = new AppPreferences(this);

        progressBar = findViewById(R.id.filechooser_progress_bar);
        // The spinner stays until LoadFilesTask finishes.
        progressBar.setVisibility(View.VISIBLE);

        searchBar = findViewById(R.id.search_bar);
        searchIcon = findViewById(R.id.search_icon);
        searchBarCloseIcon = findViewById(R.id.search_bar_close_icon);
        toolbarTitle = findViewById(R.id.toolbar_title);
        searchEditText = findViewById(R.id.search_bar_edittext);
        emptyView = findViewById(R.id.no_pdf_files_found);

        //add action bar to the activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        fileListView = findViewById(R.id.filechooser_activity_list_view);

        // The scan starts here and finishes asynchronously; the list and search icon appear only
        // in its onPostExecute.
        new LoadFilesTask().execute();
        recentFiles = TransferState.getInstance(this).getRecentFiles();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is treated like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
        // Passing a permission string means only senders holding that permission can deliver this
        // broadcast.
        registerReceiver(notificationReceiver, filter, "com.cyvetix.pdftoexcel.PRIVATE", null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws, so the two must stay balanced.
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Scans external storage for documents in the background and publishes the result to
     * TransferState and allFiles.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        final FileChooserListActivity activity = FileChooserListActivity.this;
        private boolean storageAvailable;

        private LoadFilesTask() {}

        @Override
        protected void onPreExecute() {
            // Hides the list while the scan runs, so rows from before are not visible.
            progressBar.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            final ArrayList<DocumentInfo> fileItems = new ArrayList<>();
            storageAvailable = isExternalStorageMounted();

            if (storageAvailable) {
                // collect files
                if (permissionChecker.isAllConversionsPurchase()) {
                    TransferState transferState = TransferState.getInstance(FileChooserListActivity.this);
                    Utils.findInputFiles(Environment.getExternalStorageDirectory(), fileItems);
                    transferState.setResults(fileItems);
                } else {
                    TransferState transferState = TransferState.getInstance(FileChooserListActivity.this);
                    Utils.findPDFs(Environment.getExternalStorageDirectory(), fileItems);
                    transferState.setResults(fileItems);
                }
                // The arranged list replaces the raw results; this is the list the adapter shows.
                TransferState.getInstance(FileChooserListActivity.this).setResults(Utils.arrangeFileChooserItems(fileItems));

                // allFiles is filled from the arranged results here. If storage was not mounted,
                // neither TransferState nor allFiles is touched.
                Utils.copyFileChooserItemArray(TransferState.getInstance(FileChooserListActivity.this).getResults(), allFiles);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // When storage was not mounted, nothing was stored above, so this picks up whatever
            // TransferState held before, which may be null.
            displayedFiles = TransferState.getInstance(FileChooserListActivity.this).getResults();

            if (displayedFiles != null && displayedFiles.size() > 0) {
                searchIcon.setVisibility(View.VISIBLE);
                // The search icon is enabled only once there is something to search.
                searchIcon.setOnClickListener(new SearchOpenClickListener(this));
                showFileList();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Keeps items whose getType() string, the one the adapter shows as the file name, contains the
     * query, ignoring case; for example, the query "Rep" matches "report.pdf". Each match is
     * copied with copyFileChooserItem into a new DocumentInfo.
     */
    class SearchFilesTask extends AsyncTask<Void, Void, Void> {

        ArrayList<DocumentInfo> matchingFiles = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < allFiles.size(); i++) {
                if (allFiles.get(i).getType().toLowerCase().contains(searchQuery.toLowerCase())) {
                    DocumentInfo matchingFile = new DocumentInfo();
                    Utils.copyFileChooserItem(allFiles.get(i), matchingFile);

                    matchingFiles.add(matchingFile);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);

            // The adapter still holds the list it was built with, but getCount and getView read
            // displayedFiles, so swapping the field and notifying is enough. This relies on
            // showFileList having already created fileAdapter.
            displayedFiles = matchingFiles;

            if (displayedFiles != null && displayedFiles.size() > 0) {
                fileAdapter.notifyDataSetChanged();
                fileListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                // switch views
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a fresh adapter over displayedFiles and wires tap handling, plus multi-select where
     * it is allowed.
     */
    private void showFileList() {
        fileAdapter = new FileListAdapter(displayedFiles);

        if (displayedFiles.size() >= 1) {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            fileListView.setAdapter(fileAdapter);
            fileListView.setDivider(null);
            fileListView.setDividerHeight(0);

            // Modal multi-choice is enabled only where Utils reports multi-select support.
            // Otherwise only single taps work.
            if (Utils.isBatchUnlocked(this)) {
                fileListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                fileListView.setMultiChoiceModeListener(new FileSelectionModeListener(this));
            }
            // Single taps are handled in every case, whether or not multi-choice was enabled
            // above.
            fileListView.setOnItemClickListener(new FileChooserItemClickListener(this));
        } else {
            fileListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter whose count and rows come from the activity's displayedFiles field rather than from
     * the list passed to the constructor.
     */
    class FileListAdapter extends ArrayAdapter<DocumentInfo> {

        public FileListAdapter(ArrayList<DocumentInfo> items) {
            super(FileChooserListActivity.this, 0, items);
        }

        @Override
        public int getCount() {
            return displayedFiles.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Selected items use view type 0 and are drawn as a directory row showing getTitle();
            // all others use type 1, a file row.
            if (displayedFiles.get(position).isSelected()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // With the default view-type count, a recycled row may have either layout. The
            // presence of directory_path below tells which one arrived.
            if(rowView == null) {
                if (getItemViewType(position) == 0) {
                    rowView = getLayoutInflater().inflate(R.layout.filechooser_directory_item, null);
                } else {
                    rowView = getLayoutInflater().inflate(R.layout.filechooser_item, null);
                }
            }

            final TextView directoryPath = rowView.findViewById(R.id.directory_path);
            final TextView filenameView;
            final TextView filesizeView;

            // A recycled directory row: a file item needs a freshly inflated file layout, while a
            // selected item can reuse it.
            if (directoryPath != null) {
                if (!displayedFiles.get(position).isSelected()) {
                    rowView = getLayoutInflater().inflate(R.layout.filechooser_item, null);
                    filenameView = rowView.findViewById(R.id.filename_textview);
                    filesizeView = rowView.findViewById(R.id.filesize_textview);

                    // The name is the string up to its last dot, so "report.pdf" shows as
                    // "report". A string without a dot would make substring(0, -1) throw.
                    filenameView.setText(displayedFiles.get(position).getType().substring(0,
                            displayedFiles.get(position).getType().lastIndexOf('.')));
                    filesizeView.setText(displayedFiles.get(position).getError());

                    ImageView fileIcon = rowView.findViewById(R.id.file_icon);
                    // The icon resource is chosen from the text after the last dot ("pdf" in the
                    // same example), and the bitmap is decoded on every bind.
                    Bitmap b = BitmapFactory.decodeResource(getResources(), Utils.getIconResourceIdFromInputExtensionOnly(
                            displayedFiles.get(position).getType().substring(
                                    displayedFiles.get(position).getType().lastIndexOf(".") + 1,
                                    displayedFiles.get(position).getType().length())));
                    fileIcon.setImageBitmap(b);
                } else {
                    directoryPath.setText(displayedFiles.get(position).getTitle());
                }
            } else {
                // A file-layout row: a file item reuses it, while a selected item gets a freshly
                // inflated directory layout.
                if (!displayedFiles.get(position).isSelected()) {
                    filenameView = rowView.findViewById(R.id.filename_textview);
                    filesizeView = rowView.findViewById(R.id.filesize_textview);

                    filenameView.setText(displayedFiles.get(position).getType().substring(0,
                            displayedFiles.get(position).getType().lastIndexOf('.')));
                    filesizeView.setText(displayedFiles.get(position).getError());

                    ImageView fileIcon = rowView.findViewById(R.id.file_icon);
                    Bitmap b = BitmapFactory.decodeResource(getResources(), Utils.getIconResourceIdFromInputExtensionOnly(
                            displayedFiles.get(position).getType().substring(
                                    displayedFiles.get(position).getType().lastIndexOf(".") + 1,
                                    displayedFiles.get(position).getType().length())));
                    fileIcon.setImageBitmap(b);
                } else {
                    rowView = getLayoutInflater().inflate(R.layout.filechooser_directory_item, null);
                    TextView path = rowView.findViewById(R.id.directory_path);
                    path.setText(displayedFiles.get(position).getTitle());
                }
            }
            return rowView;
        }
    }

    /**
     * Read-only media counts as mounted, since listing files needs only read access.
     */
    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /**
     * Simulates a tap on the search field by dispatching a synthetic ACTION_UP at coordinates 0,0,
     * with an event time 100 ms after its down time.
     */
    public void tapSearchBar() {
        long currentTime = SystemClock.uptimeMillis();
        MotionEvent mEvent = MotionEvent.obtain(currentTime, SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
        searchEditText.dispatchTouchEvent(mEvent);
    }

    public static void hideKeyboard(Activity activity) {
        // Hides the soft keyboard only when some view has focus, because hiding needs that view's
        // window token; with no focused view it does nothing.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }
}
