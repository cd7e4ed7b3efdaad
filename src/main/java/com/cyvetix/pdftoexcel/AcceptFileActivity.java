/*
 * Takes files that another app shares or opens into this one, builds a FileItem record for each
 * content URI, lets the user pick a conversion target in a dialog, and queues the files for
 * upload. Control runs from onCreate through the storage permission to loadFilesFromIntent and
 * createFileEntry, then showConversionDialog. From there it goes to one of the target dialogs, the
 * purchase offer or the image crop screen, and finally to startConversion, which fills
 * TransferState and the stored lists and starts UploadFileService and MainActivity. In-app billing
 * is set up at the same time: its inventory callback stores prices in TransferState and purchase
 * flags in AppPreferences, and isSupportedExtension and showConversionDialog read those flags. The
 * fileName, extension and mimeType fields are shared scratch state that createFileEntry and
 * resolveFileName overwrite on every call.
 */
package com.cyvetix.pdftoexcel;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.cyvetix.pdftoexcel.activities.MainActivity;
import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Inventory;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.iap.SkuDetails;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.UUID;

//This activity listens to receive intents and starts conversion

public class AcceptFileActivity extends AppCompatActivity {

    /**
     * Persistent store for the launch and conversion flags, purchase flags, the saved file list
     * and the upload queue; startConversion and the billing callback write it, and onCreate reads
     * it.
     */
    private AppPreferences preferences;

    /**
     * Set only when a single file is taken from the intent: a data URI, a one-item clip, or the
     * first clip item when batch conversions are locked. showImageDialog sends it to the crop
     * screen only when it is non-null.
     */
    private Uri inputUri;

    /**
     * Copy of the launching intent, kept so that onRequestPermissionsResult can load the files
     * after the permission is granted.
     */
    private Intent intent;
    /**
     * Assigned from preferences in onCreate; the two flags below are read from preferences only
     * when this is false, so on a first launch both stay false.
     */
    private boolean firstLaunch;
    /**
     * Despite its name, this holds the stored file-canceled flag; onCreate's guard treats true as
     * meaning no conversion is running.
     */
    private boolean conversionFinished;
    private boolean conversionInProgress;

    /**
     * Recreated by loadFilesFromIntent; every dialog handler writes conversion types into each
     * entry, and startConversion queues the whole list.
     */
    private ArrayList<FileItem> selectedFiles;

    /**
     * Set by a dialog button before it dismisses the dialog, so the dismiss listener can tell a
     * choice from a cancel and finish the activity only on a cancel.
     */
    private boolean conversionChosen = false;
    /**
     * Holds only the purchase dialogs; each conversion-type dialog uses its own local dialog
     * variable.
     */
    private AlertDialog dialog;
    private FirebaseAnalytics analytics;

    /**
     * Written by createFileEntry and resolveFileName; createFileEntry reads it when it adds a
     * missing extension to the name.
     */
    private String fileName;
    /**
     * Records which image button started the crop screen, so onActivityResult can give the cropped
     * file the matching conversion type.
     */
    private boolean imageToPdf;
    private String extension;
    private String mimeType;
    /**
     * Set only by resolveFileName; onActivityResult uses it as the name of the cropped image in
     * place of the crop output's own name.
     */
    private String displayName;

    /**
     * SKUs whose details are requested when the inventory is queried; the inventory listener takes
     * the prices of one lifetime SKU and one business SKU from these details.
     */
    private ArrayList<String> skuList;

    private IabHelper billingHelper;
    /**
     * Kept as a field so the purchase buttons can start billing setup again when it had not
     * finished.
     */
    private IabHelper.OnIabSetupFinishedListener setupListener;

    private FirebaseRemoteConfig remoteConfig;
    /**
     * Details of the lifetime SKU picked by a remote-config flag; the purchase buttons and the
     * purchase callback read its SKU, and a null value ends in their exception or failure paths.
     */
    private SkuDetails lifetimeProduct;
    private SkuDetails businessProduct;

    /**
     * Initializes crash reporting, billing, remote config and preferences, and restores the
     * in-memory transfer lists before anything else runs. It then either sends the user to
     * MainActivity because a conversion is already running, or loads the intent's files,
     * requesting the storage permission first where it is needed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        Crashlytics.log("AcceptFileActivity onCreate()");
        setContentView(R.layout.activity_accept_file);
        // The key string is passed with the application context to IabHelper; setup then runs
        // asynchronously through setupListener.
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new IabHelper(getApplicationContext(), base64EncodedPublicKey);
        // Five SKUs are requested with the inventory: two lifetime variants, batch conversions and
        // two business-extension variants.
        skuList = new ArrayList<String>();
        skuList.add("com.cyvetix.pdftoexcel.lifetime");
        skuList.add("com.cyvetix.pdftoexcel.lifetime_t");
        skuList.add("com.cyvetix.pdftoexcel.batch_conversions");
        skuList.add("com.cyvetix.pdftoexcel.businessextension");
        skuList.add("com.cyvetix.pdftoexcel.businessextension_t");

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Built with no options, so the builder's default settings are applied.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettings(configSettings);

        analytics = FirebaseAnalytics.getInstance(this);

        preferences = new AppPreferences(this);

        // The XML defaults are applied only while the flag is unset, and the flag is set right
        // afterwards, so later onCreate calls skip this step.
        if (!preferences.isRemoteDefaultsSet()) {
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            preferences.setRemoteDefaultsSet(true);
        }

        // On successful setup, queries owned purchases and the details of skuList; an exception
        // from the query shows a toast. A failed setup does nothing here, and the purchase buttons
        // retry it later.
        setupListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    try {
                        billingHelper.queryInventory(true, skuList, inventoryListener);
                    } catch (Exception e) {
                        Toast.makeText(AcceptFileActivity.this, getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        billingHelper.startSetup(setupListener);
        // Read before the flags below, because those flags are only read from preferences when
        // this is false.
        firstLaunch = preferences.isFirstLaunch();
        // Loads the saved pending and uploading lists into TransferState, so that startConversion
        // appends to what is already queued instead of replacing it.
        TransferState.getInstance(this).setPendingFiles(preferences.getAllFiles());
        TransferState.getInstance(this).setUploadingFiles(preferences.getUploadingFiles());

        // Gets the intent that started this activity
        intent = new Intent(getIntent());

        // get shared preferences
        if (firstLaunch == false) {
            conversionFinished = preferences.isFileCanceled();
            conversionInProgress = preferences.isFileInProcess();
        }

        // Example: a later launch with the in-process flag true and the canceled flag false shows
        // the one-at-a-time toast and restarts MainActivity in a cleared task, so a second
        // conversion is not queued while one is running.
        if (firstLaunch == false && conversionInProgress == true && conversionFinished == false) {
            Toast.makeText(this, getString(R.string.one_conversion_at_a_time), Toast.LENGTH_LONG).show();
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            // Pedir premissão para ficheiros
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
                } else {
                    loadFilesFromIntent(intent);
                }
            } else {
                loadFilesFromIntent(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only request code 201 is handled. An empty result array or a denial shows a toast and
        // closes the activity without loading any file.
        switch (requestCode) {
            case 201:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFilesFromIntent(intent);
                } else {
                    Toast.makeText(this, getString(R.string.tost_permission_denied), Toast.LENGTH_LONG).show();
                    finish();
                }
        }
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles request code 203 as the crop screen's result, then passes every result to the
     * billing helper as well, so the purchase flow started with request code 202 can also complete
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped output goes through createFileEntry again, so the connectivity check
                // and the supported-extension check run again on the crop's URI.
                FileItem croppedFile = createFileEntry(result.getUri());
                if (croppedFile != null) {
                    if (displayName != null) {
                        croppedFile.setName(displayName);
                    }
                    // Cleared so that only the cropped image is queued, not the original entry
                    // built from the intent.
                    selectedFiles.clear();
                    //Image - to pdf conversion
                    if (imageToPdf == true) {
                        croppedFile.setConversionType("2PDF");
                        croppedFile.setLocalConversionType("IMAGE_TO_PDF");
                    }
                    // Image-to-excel conversion
                    else {
                        croppedFile.setConversionType("CC-IMG2XLS");
                        croppedFile.setLocalConversionType("IMAGE_TO_EXCEL");
                    }
                    selectedFiles.add(croppedFile);
                    startConversion();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, getString(R.string.cannot_get_file_info), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Needs a connection and finishes the activity on every path. With a connection and a list, it
     * marks the stored state as in process and not canceled, the state onCreate's guard checks on
     * the next launch. Each file is added to both TransferState lists and both stored lists, then
     * the upload service and a fresh MainActivity start. A null list finishes the activity without
     * queueing anything.
     */
    public void startConversion() {
        //Check connectivity
        if (Utils.isNetworkAvailableAndConnected(getApplicationContext())) {
            if (selectedFiles != null) {
                preferences.setFileCanceled(false);
                preferences.setFileInProcess(true);
                // Each file goes into both the pending list and the uploading list, in memory and
                // in preferences, so both copies keep the same order.
                for (int a = 0; a < selectedFiles.size(); a++) {
                    TransferState.getInstance(this).getPendingFiles().add(selectedFiles.get(a));
                    TransferState.getInstance(this).getUploadingFiles().add(selectedFiles.get(a));
                    preferences.insertFile(selectedFiles.get(a));
                    preferences.insertUploading(selectedFiles.get(a));
                }
                //start conversion
                startService(UploadFileService.createIntent(AcceptFileActivity.this));
                //Go to the main activity
                Intent i = new Intent(this, MainActivity.class);
                //Start main activity in a fresh task
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
            finish();
        } else {
            Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Works out the MIME type and extension from the resolver, MimeTypeMap, the provider's display
     * name or the URI path, and returns a new FileItem marked RUNNING with a random job id and the
     * URI string as its path. It returns null after a toast when the URI is null, there is no
     * connection, neither a name nor a type can be found, or the extension is not supported under
     * the current purchase flags.
     */
    public FileItem createFileEntry(Uri uri) {
        //Display name read from the provider
        String displayName = null;

        FileItem fileItem;

        // The local displayName shadows the field of the same name; only resolveFileName writes
        // the field.
        if (uri != null) {
            //Check if connected
            if (Utils.isNetworkAvailableAndConnected(this)) {
                //Get content resolver
                ContentResolver resolver = getContentResolver();
                // getType can return null, for example for a file URI that no provider describes;
                // the extension then comes from the URL text instead.
                mimeType = resolver.getType(uri);
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension == null) {
                    // Example: a URI ending in report.pdf gives "pdf" here when the MIME type
                    // could not be mapped to an extension.
                    extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                }
                //Check if MimeType was not found, try to look by extension
                if (mimeType == null) {
                    if (extension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                }
                //create new conversion object
                fileItem = new FileItem();
                // Status 1 is the same value resumeInterruptedUpload assigns to an upload it
                // restarts.
                fileItem.setStatus(1);
                fileItem.setMimeType(mimeType);
                fileItem.setInputExtension(extension);
                fileItem.setConversionStatus("RUNNING");
                fileItem.setJobId(UUID.randomUUID().toString());
                fileItem.setFilePath(uri.toString());
                //query the uri
                Cursor cursor = null;
                try {
                    // All columns are requested; only DISPLAY_NAME and SIZE are read.
                    cursor = resolver.query(uri, null, null, null, null, null);
                    // Only get the details if there are available
                    if (cursor != null && cursor.moveToFirst()) {
                        //Save the displayname
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        fileName = displayName;
                        fileItem.setName(displayName);
                        // If the size is unknown, the value stored is null.  But since an
                        // int can't be null in Java, the behavior is implementation-specific,
                        // which is just a fancy term for "unpredictable".  So as
                        // a rule, check if it's null before assigning to an int.  This will
                        // happen often:  The storage API allows for remote files, whose
                        // size might not be locally known.
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        // The size is copied as a string and only when the column is non-null, so
                        // the item's size stays unset for providers that do not know it.
                        if (!cursor.isNull(sizeIndex)) {
                            //Contains file size
                            String size = cursor.getString(sizeIndex);
                            fileItem.setSize(size);
                        }
                        // Example: with no extension found yet, the display name "invoice.xlsx"
                        // gives "xlsx", and the MIME type is looked up from it only if still null.
                        // A name without a dot leaves both unchanged.
                        if (extension == null || extension.equals("")) {
                            int dotIndex = displayName.lastIndexOf('.');
                            if (dotIndex != -1) {
                                extension = displayName.substring(dotIndex + 1, displayName.length());
                                fileItem.setInputExtension(extension);
                                if (mimeType == null) {
                                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                    fileItem.setMimeType(mimeType);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Keep whatever was read before the failure
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    } else {
                        String displayNamePath = uri.toString();
                        displayName = displayNamePath.substring(displayNamePath.lastIndexOf('/') + 1).replaceAll("%20", " ");
                        fileName = displayName;
                        //Select extension of file
                        if (fileName != null) {
                            if (fileName.contains(".")) {
                                extension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
                                fileItem.setInputExtension(extension);
                            }
                            fileItem.setName(fileName);
                        }
                    }
                }
                // Fill in the missing extension or mime type from the other one
                if (displayName != null && (!TextUtils.isEmpty(extension) || mimeType != null)) {
                    if (TextUtils.isEmpty(extension)) {
                        // Starts as "mismatch", which isSupportedExtension rejects, so a MIME type
                        // missing from the table below ends in the wrong-input toast. Example:
                        // "image/x-png" becomes "png".
                        extension = "mismatch";
                        if (mimeType.equals("application/pdf")) {
                            extension = "pdf";
                        }
                        if (mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                            extension = "docx";
                        }
                        if (mimeType.equals("application/msword")) {
                            extension = "doc";
                        }
                        if (mimeType.equals("application/vnd.ms-excel")) {
                            extension = "xls";
                        }
                        if (mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                            extension = "xlsx";
                        }
                        if (mimeType.equals("application/vnd.ms-powerpoint")) {
                            extension = "ppt";
                        }
                        if (mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                            extension = "pptx";
                        }
                        if (mimeType.equals("application/vnd.oasis.opendocument.text")) {
                            extension = "odt";
                        }
                        if (mimeType.equals("application/vnd.oasis.opendocument.presentation")) {
                            extension = "odp";
                        }
                        if (mimeType.equals("application/vnd.oasis.opendocument.spreadsheet")) {
                            extension = "ods";
                        }
                        if (mimeType.equals("text/plain")) {
                            extension = "txt";
                        }
                        if (mimeType.equals("application/rtf")) {
                            extension = "rtf";
                        }
                        if (mimeType.equals("message/rfc822")) {
                            extension = "mht";
                        }
                        if (mimeType.equals("application/x-mspublisher")) {
                            extension = "pub";
                        }
                        if (mimeType.equals("application/vnd.ms-xpsdocument")) {
                            extension = "xps";
                        }
                        if (mimeType.equals("image/bmp")) {
                            extension = "bmp";
                        }
                        if (mimeType.equals("image/jpeg")) {
                            extension = "jpg";
                        }
                        if (mimeType.equals("image/gif")) {
                            extension = "gif";
                        }
                        if (mimeType.equals("image/tiff")) {
                            extension = "tiff";
                        }
                        if (mimeType.equals("image/png")) {
                            extension = "png";
                        }
                        if (mimeType.equals("image/x-citrix-png")) {
                            extension = "png";
                        }
                        if (mimeType.equals("image/x-png")) {
                            extension = "png";
                        }
                        fileItem.setInputExtension(extension);
                    }
                    // Reverse table for the case where the extension is known and the MIME type is
                    // not. Example: "tif" becomes "image/tiff"; an extension missing from the
                    // table leaves "mismatch" as the stored type. Both blocks cannot run on the
                    // same call, because the outer condition requires one of the two values.
                    if (mimeType == null) {
                        mimeType = "mismatch";
                        if (extension.equals("pdf")) {
                            mimeType = "application/pdf";
                        }
                        if (extension.equals("docx")) {
                            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                        }
                        if (extension.equals("doc")) {
                            mimeType = "application/msword";
                        }
                        if (extension.equals("xls")) {
                            mimeType = "application/vnd.ms-excel";
                        }
                        if (extension.equals("xlsx")) {
                            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                        }
                        if (extension.equals("ppt")) {
                            mimeType = "application/vnd.ms-powerpoint";
                        }
                        if (extension.equals("pptx")) {
                            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                        }
                        if (extension.equals("odt")) {
                            mimeType = "application/vnd.oasis.opendocument.text";
                        }
                        if (extension.equals("odp")) {
                            mimeType = "application/vnd.oasis.opendocument.presentation";
                        }
                        if (extension.equals("ods")) {
                            mimeType = "application/vnd.oasis.opendocument.spreadsheet";
                        }
                        if (extension.equals("txt")) {
                            mimeType = "text/plain";
                        }
                        if (extension.equals("rtf")) {
                            mimeType = "application/rtf";
                        }
                        if (extension.equals("mht")) {
                            mimeType = "message/rfc822";
                        }
                        if (extension.equals("mhtml")) {
                            mimeType = "message/rfc822";
                        }
                        if (extension.equals("pub")) {
                            mimeType = "application/x-mspublisher";
                        }
                        if (extension.equals("xps")) {
                            mimeType = "application/vnd.ms-xpsdocument";
                        }
                        if (extension.equals("bmp")) {
                            mimeType = "image/bmp";
                        }
                        if (extension.equals("jpg")) {
                            mimeType = "image/jpeg";
                        }
                        if (extension.equals("gif")) {
                            mimeType = "image/gif";
                        }
                        if (extension.equals("tiff")) {
                            mimeType = "image/tiff";
                        }
                        if (extension.equals("tif")) {
                            mimeType = "image/tiff";
                        }
                        if (extension.equals("png")) {
                            mimeType = "image/png";
                        }
                        fileItem.setMimeType(mimeType);
                    }
                    // Whether the file is accepted depends on the purchase flag for every
                    // extension except pdf. A name without a dot gets the extension added, for
                    // example "scan" and "jpg" give "scan.jpg".
                    if (isSupportedExtension(extension)) {
                        if (!fileName.contains(".")) {
                            fileName = fileName + "." + extension;
                            fileItem.setName(fileName);
                        }
                        return fileItem;
                    } else {
                        Toast.makeText(this, getString(R.string.wrong_file_input), Toast.LENGTH_LONG).show();
                        return null;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.cannot_get_file_info), Toast.LENGTH_LONG).show();
                    return null;
                }
            } else {
                //Not connected
                Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                return null;
            }
        } else {
            // Besides the toast, a null URI is logged as a failed conversion event in Answers.
            Toast.makeText(this, getString(R.string.cannot_get_file_info), Toast.LENGTH_LONG).show();
            Answers.getInstance().logCustom(new CustomEvent("Conversions")
                    .putCustomAttribute("Output", "Fail")
                    .putCustomAttribute("Failure reason", "URI null"));
            return null;
        }
    }

    //Unlock product
    public void unlockProduct(String sku) {
        // Only the four lifetime SKU variants mark the user as subscribed; any other SKU leaves
        // the preferences unchanged.
        if (sku.equals("com.cyvetix.pdftoexcel.lifetime") || sku.equals("com.cyvetix.pdftoexcel.lifetime_t")
                || (sku.equals("com.cyvetix.pdftoexcel.lifetime_a")) || (sku.equals("com.cyvetix.pdftoexcel.lifetime_b"))) {
            preferences.setUserSubscribed(true);
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.InventoryListener inventoryListener = new IabHelper.InventoryListener() {
        @Override
        public void onInventoryLoaded(IabResult result, Inventory inventory) {

            if (inventory != null) {
                try {
                    if (remoteConfig.getBoolean("test_new_FC_price")) {
                        lifetimeProduct = inventory.getSkuDetails("com.cyvetix.pdftoexcel.lifetime_t");
                    } else {
                        lifetimeProduct = inventory.getSkuDetails("com.cyvetix.pdftoexcel.lifetime");
                    }
                    if (remoteConfig.getBoolean("test_new_BE_price")) {
                        businessProduct = inventory.getSkuDetails("com.cyvetix.pdftoexcel.businessextension_t");
                    } else {
                        businessProduct = inventory.getSkuDetails("com.cyvetix.pdftoexcel.businessextension");
                    }
                    TransferState.getInstance(AcceptFileActivity.this).setLifetimePrice(lifetimeProduct.getPrice());
                    TransferState.getInstance(AcceptFileActivity.this).setExtensionPrice(businessProduct.getPrice());
                } catch (Exception ex) {
                }
            }
            // Is it a failure?
            if (result.isFailure()) {
                // The toast is posted to the main looper, so it is shown on the UI thread
                // whichever thread delivers this callback.
                Handler h = new Handler(getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AcceptFileActivity.this, getString(R.string.restore_purchase_fail), Toast.LENGTH_LONG).show();
                    }
                });
                // On failure, the method returns before touching the purchase flags, so the values
                // stored earlier stay in effect.
                return;
            }
            // Do we have the premium upgrade?
            //Lifetime
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime") == true || (inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_a")) || (inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_b")) || inventory.hasPurchase("com.cyvetix.pdftoexcel.lifetime_t") == true) {
                // Each flag is recomputed from ownership on every successful query: true if any
                // listed variant is owned, otherwise false, so a flag set earlier can also be
                // cleared here.
                preferences.setUserSubscribed(true);
            } else {
                preferences.setUserSubscribed(false);
            }
            //Business extension
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension") == true || (inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_a")) || (inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_b")) || inventory.hasPurchase("com.cyvetix.pdftoexcel.businessextension_t") == true) {
                preferences.setAllConversionsPurchase(true);
            } else {
                preferences.setAllConversionsPurchase(false);
            }
            //Batch conversions
            if (inventory.hasPurchase("com.cyvetix.pdftoexcel.batch_conversions") == true) {
                preferences.setBatchConversionsPurchase(true);
            } else {
                preferences.setBatchConversionsPurchase(false);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            // A failure with response code 7 takes the same path as a successful lifetime
            // purchase; the SKU used is lifetimeProduct's, not one read from the purchase.
            if (result.isFailure()) {
                //Lifetime
                if (result.getResponse() == 7) {
                    Toast.makeText(AcceptFileActivity.this, Utils.getPurchaseToastTextFromSKU(lifetimeProduct.getSku(), AcceptFileActivity.this), Toast.LENGTH_LONG).show();
                    unlockProduct(lifetimeProduct.getSku());
                    resumeInterruptedUpload();
                    startConversion();
                } else {
                    TransferState.getInstance(AcceptFileActivity.this).setCurrentFile(null);
                }
            } else if (purchase.getSku().equals(lifetimeProduct.getSku())) {
                Toast.makeText(AcceptFileActivity.this, Utils.getPurchaseToastTextFromSKU(lifetimeProduct.getSku(), AcceptFileActivity.this), Toast.LENGTH_LONG).show();
                unlockProduct(lifetimeProduct.getSku());
                resumeInterruptedUpload();
                startConversion();
                //Answers
                Answers.getInstance().logPurchase(new PurchaseEvent()
                        .putItemPrice(BigDecimal.valueOf(4.99))
                        .putCurrency(Currency.getInstance("USD"))
                        .putItemName("Immediate conversions")
                        .putSuccess(true));
            } else {
                TransferState.getInstance(AcceptFileActivity.this).setCurrentFile(null);
            }
        }
    };

    //Show conversion dialog
    public void showConversionDialog(String type) {
        if (preferences.isAllConversionsPurchase() == true) {
            // jpg images
            if (type.equals("jpg") || type.equals("jpg".toUpperCase()) ||
                    // png images
                    type.equals("png") || type.equals("png".toUpperCase()) ||
                    // jpeg images
                    type.equals("jpeg") || type.equals("jpeg".toUpperCase()) ||
                    // gif images
                    type.equals("gif") || type.equals("gif".toUpperCase())) {
                showImageDialog();
            }
            // pdf
            else if (type.equals("pdf") || type.equals("pdf".toUpperCase())) {
                showPdfConversionDialog();
            }
            // pub
            else if (type.equals("pub") || type.equals("pub".toUpperCase())) {
                showPubDialog();
            }
            // xps
            else if (type.equals("xps") || type.equals("xps".toUpperCase())) {
                showXpsDialog();
            }
            // All (tif, tiff, docx, ppt, odp etc.)
            else if (isSupportedExtension(type) == true) {
                show2PdfDialog();
            }
        } else {
            // Without the purchase there is no target choice: PDF to Excel is written into every
            // entry before the purchase choice is shown, so the free-conversion buttons can start
            // it directly.
            for (int i = 0; i < selectedFiles.size(); i++) {
                selectedFiles.get(i).setConversionType("PDF2XLS");
                selectedFiles.get(i).setLocalConversionType("PDF2XLS");
            }
            //Check if the purchase offer can be skipped
            if (preferences.isUserSubscribed() == true) {
                //Paying customer
                startConversion();
            } else {
                showPurchaseChoice();
            }
        }
    }

    //Load files from intent
    public void loadFilesFromIntent(Intent intent) {
        selectedFiles = null;
        selectedFiles = new ArrayList<>();
        //Get files selected
        if (intent != null) {
            //Get file uris
            ClipData clipData = intent.getClipData();
            //Check if multiple files were selected
            if (clipData != null) {
                Uri uri = null;
                for (int a = 0; a < clipData.getItemCount(); a++) {
                    uri = clipData.getItemAt(a).getUri();
                    // For a one-item clip, the name and the URI are also recorded so the image
                    // crop path and onActivityResult can use them.
                    if (clipData.getItemCount() == 1) {
                        resolveFileName(uri);
                        inputUri = uri;
                    }
                    FileItem fileItem = createFileEntry(uri);
                    if (fileItem != null) {
                        selectedFiles.add(fileItem);
                    }
                    //Check if batch conversions unlocked
                    if (a == 0 && !Utils.isBatchUnlocked(this)) {
                        //Batch not unlocked, break out of the loop
                        inputUri = uri;
                        break;
                    }
                }
            } else {
                //This is a single file selected
                Uri uri = intent.getData();
                inputUri = uri;
                resolveFileName(uri);
                FileItem fileItem = createFileEntry(uri);
                if (fileItem != null) {
                    selectedFiles.add(fileItem);
                }
            }
            //Check the file count and that all docs have the same type
            if (selectedFiles.size() > 100) {
                Toast.makeText(this, getString(R.string.one_hundred_files_max), Toast.LENGTH_LONG).show();
            } else {
                // The comparison is exact and case-sensitive, so "pdf" and "PDF" count as
                // different types and end in the only-one-type toast. An empty list or a null
                // first extension ends in the wrong-input toast.
                if (selectedFiles.size() > 0 && selectedFiles.get(0).getInputExtension() != null) {
                    String type = selectedFiles.get(0).getInputExtension();
                    for (int a = 1; a < selectedFiles.size(); a++) {
                        if (type.equals(selectedFiles.get(a).getInputExtension()) == false) {
                            Toast.makeText(this, getString(R.string.only_one_type), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                    showConversionDialog(type);
                } else {
                    Toast.makeText(this, getString(R.string.wrong_file_input), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    //Check if supported file type
    public boolean isSupportedExtension(String extension) {
        boolean result = false;
        //Only accept imports that are from the target formats
        switch (extension.toLowerCase()) {
            case "docx":
                result = preferences.isAllConversionsPurchase();
                break;
            case "doc":
                result = preferences.isAllConversionsPurchase();
                break;
            case "xls":
                result = preferences.isAllConversionsPurchase();
                break;
            case "xlsx":
                result = preferences.isAllConversionsPurchase();
                break;
            case "ppt":
                result = preferences.isAllConversionsPurchase();
                break;
            case "pptx":
                result = preferences.isAllConversionsPurchase();
                break;
            case "pps":
                result = preferences.isAllConversionsPurchase();
                break;
            case "odt":
                result = preferences.isAllConversionsPurchase();
                break;
            case "odp":
                result = preferences.isAllConversionsPurchase();
                break;
            case "ods":
                result = preferences.isAllConversionsPurchase();
                break;
            case "txt":
                result = preferences.isAllConversionsPurchase();
                break;
            case "log":
                result = preferences.isAllConversionsPurchase();
                break;
            case "rtf":
                result = preferences.isAllConversionsPurchase();
                break;
            case "mht":
                result = preferences.isAllConversionsPurchase();
                break;
            case "mhtml":
                result = preferences.isAllConversionsPurchase();
                break;
            case "xps":
                result = preferences.isAllConversionsPurchase();
                break;
            case "pub":
                result = preferences.isAllConversionsPurchase();
                break;
            case "bmp":
                result = preferences.isAllConversionsPurchase();
                break;
            case "jpeg":
                result = preferences.isAllConversionsPurchase();
                break;
            case "jpg":
                result = preferences.isAllConversionsPurchase();
                break;
            case "gif":
                result = preferences.isAllConversionsPurchase();
                break;
            case "png":
                result = preferences.isAllConversionsPurchase();
                break;
            case "tiff":
                result = preferences.isAllConversionsPurchase();
                break;
            case "tif":
                result = preferences.isAllConversionsPurchase();
                break;
            case "pdf":
                result = true;
                break;
        }
        return result;
    }

    //Show conversion choice dialog
    public void showPdfConversionDialog() {
        //dialog choice
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.conversion_type_dialog, null);

        LinearLayout toWord = dialogLayout.findViewById(R.id.word_conversion);
        LinearLayout toExcel = dialogLayout.findViewById(R.id.excel_conversion);
        LinearLayout toPpt = dialogLayout.findViewById(R.id.powerpoint_conversion);
        LinearLayout toImage = dialogLayout.findViewById(R.id.image_conversion);
        LinearLayout toCad = dialogLayout.findViewById(R.id.autocad_conversion);
        LinearLayout toTxt = dialogLayout.findViewById(R.id.text_conversion);

        // Reset on each showing, so a choice made in an earlier dialog cannot stop this dialog's
        // dismiss listener from finishing the activity.
        conversionChosen = false;
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogLayout).create();

        dialog.show();

        toWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("PDF2DOC");
                    selectedFiles.get(a).setLocalConversionType("PDF2DOC");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });

        toExcel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("PDF2XLS");
                    selectedFiles.get(a).setLocalConversionType("PDF2XLS");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toPpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("PDF2PPTX");
                    selectedFiles.get(a).setLocalConversionType("PDF2PPTX");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("PDF2JPEG");
                    selectedFiles.get(a).setLocalConversionType("PDF2JPEG");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toCad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("PDF2DWG");
                    selectedFiles.get(a).setLocalConversionType("PDF2DWG");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("PDF2TXT");
                    selectedFiles.get(a).setLocalConversionType("PDF2TXT");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        // Dismissing without a choice, for example by back press or a tap outside, closes the
        // activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (conversionChosen != true) {
                    finish();
                }
            }
        });
    }

    /**
     * Offers a single conversion to PDF. The icon and title come from the first file's extension,
     * and the check mark replaces the lock and price because this dialog is reached only with the
     * business-extension purchase.
     */
    public void show2PdfDialog() {
        //dialog choice
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.conversion_type_dialog_2pdf, null);

        LinearLayout toWord = dialogLayout.findViewById(R.id.word_conversion);
        ImageView icon = dialogLayout.findViewById(R.id.input_conversion_icon);
        ImageView check = dialogLayout.findViewById(R.id.conversion_check_icon_2pdf);
        ImageView lock = dialogLayout.findViewById(R.id.conversion_lock_icon_2pdf);
        TextView price = dialogLayout.findViewById(R.id.conversion_price_text_2pdf);
        TextView text = dialogLayout.findViewById(R.id.conversion_type_text);
        TextView subtitle = dialogLayout.findViewById(R.id.conversion_type_subtitle);

        conversionChosen = false;
        icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utils.getIconResourceIdFromInputExtension(selectedFiles.get(0))));
        text.setText(Utils.getConversionNameFromInputExtension(selectedFiles.get(0), this));
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogLayout).create();

        dialog.show();

        check.setVisibility(View.VISIBLE);
        lock.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        subtitle.setText(getString(R.string.unlocked_conversion));

        toWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("2PDF");
                    // The local type is derived from the first file and applied to all of them;
                    // loadFilesFromIntent has already ensured that they share one extension.
                    selectedFiles.get(a).setLocalConversionType(Utils.getLocalConversionFromInputExtension(selectedFiles.get(0)));
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (conversionChosen != true) {
                    finish();
                }
            }
        });
    }

    /**
     * Offers the two publisher-file targets; both buttons follow the same set-type, start,
     * mark-chosen and dismiss sequence.
     */
    public void showPubDialog() {
        //dialog choice
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.conversion_type_dialog_for_pub, null);

        LinearLayout toPdf = dialogLayout.findViewById(R.id.pub_to_pdf_conversion);
        LinearLayout toWord = dialogLayout.findViewById(R.id.pub_to_word_conversion);

        conversionChosen = false;
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogLayout).create();

        dialog.show();

        toPdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("2PDF");
                    selectedFiles.get(a).setLocalConversionType("PUB2PDF");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toWord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("CC-PUB2DOC");
                    selectedFiles.get(a).setLocalConversionType("CC-PUB2DOC");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (conversionChosen != true) {
                    finish();
                }
            }
        });
    }

    /**
     * Image choices: several images, or no single inputUri, are converted directly with the chosen
     * type. A single image is first read to find its orientation and then opened in the crop
     * screen with that initial rotation; the result comes back to onActivityResult, where
     * imageToPdf selects the conversion type.
     */
    public void showImageDialog() {
        //dialog choice
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.conversion_type_dialog_for_image, null);

        LinearLayout toPdf = dialogLayout.findViewById(R.id.pub_to_pdf_conversion);
        LinearLayout toWord = dialogLayout.findViewById(R.id.pub_to_word_conversion);

        conversionChosen = false;
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogLayout).create();

        dialog.show();

        //get orientation from exif data
        toPdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputStream is = null;
                byte[] img = null;
                int orientationCode = 0;
                //a single image goes to the crop activity, several images are converted directly
                if (selectedFiles.size() > 1 || inputUri == null) {
                    for (int a = 0; a < selectedFiles.size(); a++) {
                        selectedFiles.get(a).setConversionType("2PDF");
                        selectedFiles.get(a).setLocalConversionType("IMAGE_TO_PDF");
                    }
                    startConversion();
                    conversionChosen = true;
                    dialog.dismiss();
                }
                else {
                    // If the stream cannot be opened, the orientation stays 0 and the crop screen
                    // starts without a rotation.
                    try {
                        is = getContentResolver().openInputStream(inputUri);
                        img = readStream(is);
                        //Get orientation from the image data
                        orientationCode = ImageOrientation.getOrientation(img);
                        is.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Must be set before the crop screen starts, because onActivityResult reads it
                    // to choose between the image-to-PDF and image-to-Excel types.
                    imageToPdf = true;
                    CropImage.activity(inputUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setAllowCounterRotation(true)
                            .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setInitialRotation(orientationCode)
                            .start(AcceptFileActivity.this);
                }
            }
        });
        toWord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputStream is = null;
                byte[] img = null;
                int orientationCode = 0;
                //a single image goes to the crop activity, several images are converted directly
                if (selectedFiles.size() > 1 || inputUri == null) {
                    for (int a = 0; a < selectedFiles.size(); a++) {
                        selectedFiles.get(a).setConversionType("CC-IMG2XLS");
                        selectedFiles.get(a).setLocalConversionType("IMAGE_TO_EXCEL");
                    }
                    startConversion();
                    conversionChosen = true;
                    dialog.dismiss();
                }
                else {
                    try {
                        is = getContentResolver().openInputStream(inputUri);
                        img = readStream(is);
                        //Get orientation from the image data
                        orientationCode = ImageOrientation.getOrientation(img);
                        is.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // False makes onActivityResult assign the image-to-Excel type to the cropped
                    // file.
                    imageToPdf = false;
                    CropImage.activity(inputUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setAllowCounterRotation(true)
                            .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setInitialRotation(orientationCode)
                            .start(AcceptFileActivity.this);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (conversionChosen != true) {
                    finish();
                }
            }
        });
    }

    /**
     * Offers four targets for XPS input. Each button writes the matching type into every file,
     * starts the conversion and marks the choice before dismissing.
     */
    public void showXpsDialog() {
        //dialog choice
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.conversion_type_dialog_for_xps, null);

        LinearLayout toPdf = dialogLayout.findViewById(R.id.xps_to_pdf_conversion);
        LinearLayout toWord = dialogLayout.findViewById(R.id.xps_to_word_conversion);
        LinearLayout toExcel = dialogLayout.findViewById(R.id.xps_to_excel_conversion);
        LinearLayout toPowerpoint = dialogLayout.findViewById(R.id.xps_to_powerpoint_conversion);

        conversionChosen = false;
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogLayout).create();

        dialog.show();

        toPdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("XPS2PDF");
                    selectedFiles.get(a).setLocalConversionType("XPS2PDF");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toWord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("XPS2DOC");
                    selectedFiles.get(a).setLocalConversionType("XPS2DOC");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toExcel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("XPS2XLS");
                    selectedFiles.get(a).setLocalConversionType("XPS2XLS");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });
        toPowerpoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int a = 0; a < selectedFiles.size(); a++) {
                    selectedFiles.get(a).setConversionType("XPS2PPT");
                    selectedFiles.get(a).setLocalConversionType("XPS2PPT");
                }
                startConversion();
                conversionChosen = true;
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (conversionChosen != true) {
                    finish();
                }
            }
        });
    }

    /**
     * Purchase-or-free dialog. The price label and the free text are shown only once the inventory
     * listener has stored a lifetime price. The pro button starts the purchase flow with request
     * code 202 when setup is done, otherwise it restarts setup and shows a toast. The free button
     * starts the conversion with the type already written by showConversionDialog. No dismiss
     * listener is attached, so cancelling leaves the activity open.
     */
    public void showFreeConversionDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.free_conversion_layout2, null);

        LinearLayout mButtonPro = dialogLayout.findViewById(R.id.fast_conversions_layout);
        LinearLayout mButtonFree = dialogLayout.findViewById(R.id.slow_conversions_layout);
        TextView convProPrice = dialogLayout.findViewById(R.id.item_price_textview);
        TextView convFreeText = dialogLayout.findViewById(R.id.item_free_textview);

        if (TransferState.getInstance(this).getLifetimePrice() != null) {
            convProPrice.setVisibility(View.VISIBLE);
            convProPrice.setText("(" + TransferState.getInstance(this).getLifetimePrice() + ")");
            convFreeText.setVisibility(View.VISIBLE);
        }

        dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setView(dialogLayout).create();

        dialog.show();

        mButtonPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                analytics.logEvent("purchase_button", null);

                //Offer purchase here
                try {
                    if (billingHelper != null && billingHelper.setupDone) {
                        billingHelper.launchPurchaseFlow(AcceptFileActivity.this, lifetimeProduct.getSku(), 202, purchaseListener, null);
                        Answers.getInstance().logCustom(new CustomEvent("UI Actions")
                                .putCustomAttribute("Purchase", "Free dialog"));
                    } else {
                        billingHelper.startSetup(setupListener);
                        Toast.makeText(AcceptFileActivity.this, getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(AcceptFileActivity.this, getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();

            }
        });

        mButtonFree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startConversion();
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the stream in 1 KB chunks into memory until read returns -1 and does not close the
     * stream. On OutOfMemoryError it shows a toast, finishes the activity and returns null.
     * Because the finally block returns, any other exception from read is discarded and the bytes
     * read so far are returned.
     */
    public byte[] readStream(InputStream is) {

        boolean ok = true;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            byte[] data = new byte[1024];
            int i;
            while ((i = is.read(data)) != -1) {
                bos.write(data, 0, i);
            }
        } catch (OutOfMemoryError o) {
            ok = false;
            o.printStackTrace();
        } finally {
            if (ok) {
                return bos.toByteArray();
            } else {
                System.gc();
                Toast.makeText(this, getResources().getString(R.string.out_of_memory), Toast.LENGTH_LONG).show();
                finish();
                return null;
            }
        }
    }

    //Resume interrupted upload
    public void resumeInterruptedUpload() {
        //Check interrupted upload
        boolean isInterruptedUpload = false;
        // A new AppPreferences instance is used here rather than the field; the TransferState
        // lists are not updated by this method.
        AppPreferences convStore = new AppPreferences(this);
        ArrayList<FileItem> convList = convStore.getAllFiles();
        FileItem interruptedUpload = new FileItem();
        //check if file upload is interrupted
        int index = -1;
        for (int a = 0; a < convList.size(); a++) {
            if (convList.get(a).getStatus() == 2) {
                Utils.copyFileItem(convList.get(a), interruptedUpload);
                index = a;
                isInterruptedUpload = true;
                break;
            }
        }
        if (isInterruptedUpload) {
            interruptedUpload.setStatus(1);
            interruptedUpload.setConversionStatus("RUNNING");
            interruptedUpload.setCreatedAt(System.currentTimeMillis());
            interruptedUpload.setJobId(Utils.getExtendedJobID());
            convList.remove(index);
            convList.add(interruptedUpload);
            convStore.saveFiles(convList);
            // The stored upload queue is emptied before the restarted item is inserted, so
            // afterwards it holds only that one item.
            convStore.saveUploadQueue(new ArrayList<FileItem>());
            convStore.insertUploading(interruptedUpload);

            startService(UploadFileService.createIntent(AcceptFileActivity.this));
        }
    }

    /**
     * Resolves the MIME type and extension in the same way as createFileEntry, then sets the
     * fileName and displayName fields from the provider's display name or from the last path
     * segment of the URI. A cursor that is non-null but empty leaves the name null.
     */
    public void resolveFileName(Uri inputUri) {

        String displayName = null;

        if (inputUri != null) {
            ContentResolver resolver = getContentResolver();
            mimeType = resolver.getType(inputUri);
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension == null) {
                extension = MimeTypeMap.getFileExtensionFromUrl(inputUri.toString());
            }
            //Check if MimeType was not found, try to look by extension
            if (mimeType == null) {
                if (extension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }
            Cursor cursor = null;
            //First query the uri
            try {
                cursor = getContentResolver().query(inputUri, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    //Save the displayname
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                // If the query itself throws, cursor is still null, so the finally block replaces
                // this null with the path-segment name; an exception after the cursor was obtained
                // keeps the null.
                displayName = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                } else {
                    String displayNamePath = inputUri.toString();
                    displayName = displayNamePath.substring(displayNamePath.lastIndexOf('/') + 1).replaceAll("%20", " ");
                }
            }
            this.fileName = displayName;
            this.displayName = displayName;
        }
    }

    //Purchase Offer dialog
    //Show Purchase or Free conversion dialog
    public void showPurchaseChoice() {
        if (remoteConfig.getBoolean("new_free_conversion_dialog")) {
            //Purchase dialog
            showPurchaseOffer();
        } else {
            //Old dialog
            showFreeConversionDialog();
        }
    }

    /**
     * Same purchase and free-conversion logic as showFreeConversionDialog, with a different
     * layout. The price text is replaced only when a lifetime price is known, otherwise the
     * layout's own text stays.
     */
    public void showPurchaseOffer() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.free_conversion_layout3, null);

        LinearLayout mButtonPro = dialogLayout.findViewById(R.id.dialog_purchase);
        TextView convProPrice = dialogLayout.findViewById(R.id.dialog_purchase_price);
        LinearLayout mButtonFree = dialogLayout.findViewById(R.id.dialog_free_conversion);

        if (TransferState.getInstance(this).getLifetimePrice() != null) {
            convProPrice.setText(TransferState.getInstance(this).getLifetimePrice());
        }

        dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setView(dialogLayout).create();
        // The window background is made transparent before the dialog is shown, so only the
        // layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        mButtonPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                analytics.logEvent("purchase_button", null);

                //Offer purchase here
                try {
                    if (billingHelper != null && billingHelper.setupDone) {
                        billingHelper.launchPurchaseFlow(AcceptFileActivity.this, lifetimeProduct.getSku(), 202, purchaseListener, null);
                        Answers.getInstance().logCustom(new CustomEvent("UI Actions")
                                .putCustomAttribute("Purchase", "Free dialog"));
                    } else {
                        billingHelper.startSetup(setupListener);
                        Toast.makeText(AcceptFileActivity.this, getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(AcceptFileActivity.this, getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();

            }
        });

        mButtonFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConversion();
                dialog.dismiss();
            }
        });
    }
}
