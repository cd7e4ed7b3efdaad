/*
 * Drives AcceptFileActivity in Robolectric the way a share from another app would. Each test
 * builds a share intent whose ClipData carries file or content URIs, then clicks views in the
 * latest dialog. It checks what ends up in AppPreferences and which service was started. Purchase
 * flags are set on prefs before the share, so each test chooses between the free path and the paid
 * path.
 */
package com.cyvetix.pdftoexcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.cyvetix.pdftoexcel.activities.MainActivityInputsTest;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Files shared to the app: type and purchase checks, the conversion choice, the queued upload. */
@RunWith(RobolectricTestRunner.class)
public class AcceptFileActivityTest {
    private Application app;
    private AppPreferences prefs;

    /**
     * Grants write-storage before each test, so the activity's file handling does not depend on a
     * permission prompt; prefs is the same application's preferences the activity writes.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = new AppPreferences(app);
    }

    private Uri file(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return Uri.fromFile(f);
    }

    /**
     * One URI gives ACTION_SEND and more give ACTION_SEND_MULTIPLE; the first URI seeds the
     * ClipData and the rest are appended in order. At least one URI is needed, or uris[0] throws.
     * setup() takes the activity through create, start and resume.
     */
    private AcceptFileActivity share(Uri... uris) {
        Intent intent = new Intent(uris.length > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        ClipData clip = ClipData.newRawUri(null, uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        intent.setClipData(clip);
        return Robolectric.buildActivity(AcceptFileActivity.class, intent).setup().get();
    }

    /**
     * Asserts the view exists before clicking, so a missing id fails as an assertion instead of a
     * NullPointerException.
     */
    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(id));
        dialog.findViewById(id).performClick();
    }

    /**
     * Requires exactly one upload queued, one row overall and an UploadFileService start. Reading
     * the started service consumes it, so call this once per test.
     */
    private FileItem queuedJob() {
        List<FileItem> queue = prefs.getUploadingFiles();
        assertEquals(1, queue.size());
        assertEquals(1, prefs.getAllFiles().size());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UploadFileService.class.getName(), service.getComponent().getClassName());
        return queue.get(0);
    }

    /**
     * No purchase flags are set, so the dialog offers the fast (paid) choice; idling the main
     * looper lets the dialog's posted work finish first.
     */
    @Test
    public void freeUserSharesPdf_purchaseChoiceThenFreeUploadAsPdf2Xls() throws Exception {
        AcceptFileActivity activity = share(file("report.pdf"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.fast_conversions_layout));

        // The slow choice queues a free upload with both conversion types PDF2XLS, and the
        // activity finishes.
        click(R.id.slow_conversions_layout);

        FileItem job = queuedJob();
        assertEquals("report.pdf", job.getName());
        assertEquals("PDF2XLS", job.getConversionType());
        assertEquals("PDF2XLS", job.getLocalConversionType());
        assertTrue(prefs.isFileInProcess());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void businessExtensionUserSharesDocx_picksThe2PdfChoice() throws Exception {
        // With this flag a docx is accepted; without it the same type is refused, as
        // unsupportedTypeGivesWrongFileInputAndFinishes shows.
        prefs.setAllConversionsPurchase(true);
        share(file("letter.docx"));

        click(R.id.word_conversion);

        FileItem job = queuedJob();
        assertEquals("2PDF", job.getConversionType());
        assertEquals("DOC2PDF", job.getLocalConversionType());
        assertEquals("docx", job.getInputExtension());
    }

    /** Another app's images, named without an extension, of a type only the app's own table knows. */
    public static class CitrixImages extends MainActivityInputsTest.OtherAppDocuments {
        /**
         * Every URI reports this one type, so the extensionless name gives the activity nothing
         * but this MIME string.
         */
        @Override
        public String getType(Uri uri) {
            return "image/x-citrix-png";
        }
    }

    @Test
    public void fileWithoutAnExtensionTakesItFromItsMimeType() throws Exception {
        prefs.setAllConversionsPurchase(true);
        // Registers the provider under the authority the shared content URI uses.
        Robolectric.buildContentProvider(CitrixImages.class).create("com.example.files.images");
        new File(app.getCacheDir(), "scan").createNewFile();
        share(Uri.parse("content://com.example.files.images/scan"));

        // The image-to-PDF choice appears, the same view a .jpg brings up, so the extensionless
        // file was treated as an image.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pub_to_pdf_conversion));
    }

    @Test
    public void unsupportedTypeGivesWrongFileInputAndFinishes() throws Exception {
        // No purchase flag is set, so the docx is refused with a toast, the activity finishes and
        // nothing is queued.
        AcceptFileActivity activity = share(file("notes.docx"));

        assertEquals(app.getString(R.string.wrong_file_input), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getUploadingFiles().isEmpty());
    }

    @Test
    public void withoutBatchOnlyTheFirstOfThreePdfsIsKept() throws Exception {
        // No batch purchase is set; queuedJob's single-row checks prove b.pdf and c.pdf were
        // dropped.
        share(file("a.pdf"), file("b.pdf"), file("c.pdf"));

        click(R.id.slow_conversions_layout);

        assertEquals("a.pdf", queuedJob().getName());
    }

    @Test
    public void imageGoesThroughCropperAndIsQueuedAsImageToPdf() throws Exception {
        prefs.setAllConversionsPurchase(true);
        AcceptFileActivity activity = share(file("photo.jpg"));

        click(R.id.pub_to_pdf_conversion);

        // Picking image-to-PDF starts the cropper for a result under request code 203.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // Runs the cropper on the very intent the activity sent, to get the result code and intent
        // it would return.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get());
        assertEquals(AcceptFileActivity.RESULT_OK, cropper.getResultCode());
        // The billing stand-in's inventory (no purchase) has written the flag false meanwhile.
        prefs.setAllConversionsPurchase(true);
        // Hands the cropper's result back as the activity's onActivityResult; only then is the job
        // queued as IMAGE_TO_PDF.
        shadowOf(activity).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());

        FileItem job = queuedJob();
        assertEquals("photo.jpg", job.getName());
        assertEquals("2PDF", job.getConversionType());
        assertEquals("IMAGE_TO_PDF", job.getLocalConversionType());
    }

    @Test
    public void purchaseButtonWithBillingStandInShowsServiceUnavailable() throws Exception {
        // A free user shares a PDF, so the dialog offers the purchase choice that is clicked next.
        share(file("report.pdf"));
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.fast_conversions_layout);
        // Lets work posted by the click run before the toast and the flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
        // No purchase flag turns true and nothing is queued when billing is unavailable.
        assertFalse(prefs.isUserSubscribed());
        assertFalse(prefs.isAllConversionsPurchase());
        assertFalse(prefs.isBatchConversionsPurchase());
        assertTrue(prefs.getUploadingFiles().isEmpty());
    }
}
