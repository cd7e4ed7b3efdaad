/*
 * Drives the camera screen under Robolectric, playing the parts of the other apps itself. It
 * answers the gallery request with an image Uri, builds the cropper activity from the screen's
 * crop intent, and feeds the cropper's result back. It then reads the intent the screen starts for
 * the main screen. One test follows that intent into MainActivity, picks a conversion in its
 * dialog and reads the uploading queue from AppPreferences. Another serves the image from a
 * provider with no display-name column. Two more cover capture with no camera and a save that
 * finishes after the activity has paused.
 */
package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The camera screen's gallery pick goes through the cropper and comes back to the main screen as a conversion. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    /** A gallery whose rows carry no display name. */
    public static class UnnamedImages extends MainActivityInputsTest.OtherAppDocuments {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the SIZE column exists and DISPLAY_NAME is absent, which the test below expects
            // to leave the upload_file_name extra null.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.SIZE});
            cursor.addRow(new Object[] {0});
            return cursor;
        }
    }

    /**
     * The given name is the one that later appears in the intent extra and in the queued item. The
     * file lands in the app's cache directory.
     */
    private static File png(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a 40 by 30 bitmap; for PNG the quality argument of 100 has no effect, since the
        // format is lossless.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return photo;
    }

    /** The camera screen with camera permission, its camera open and its preview surface up. */
    private static ActivityController<TakePhotoActivity> readyCamera() {
        // Granted before setup(), so the permission is already held when the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<TakePhotoActivity> controller = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        SurfaceView preview = controller.get().findViewById(R.id.surfaceView);
        // Reports a 1080 by 1920 surface to the preview holder's callbacks; the leading 0 is the
        // pixel-format argument.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 1080, 1920);
        return controller;
    }

    /** Picks the image in the camera screen's gallery, crops it and returns the intent for the main screen. */
    private static Intent pickAndCrop(Uri image) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();

        camera.findViewById(R.id.media_picture_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // The gallery button must start an activity for result with request code 106.
        assertEquals(106, pick.requestCode);
        // Answers that request with RESULT_OK and the image Uri as data, the way a gallery app
        // would.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Building the cropper from the exact intent the screen sent makes it read the same
        // source, rotation and format extras, and set its own result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Hands the cropper's result code and intent back under the crop request, as the system
        // would on return.
        shadowOf(camera).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return shadowOf(camera).getNextStartedActivity();
    }

    @Test
    public void galleryPickIsCroppedAndQueuedFromTheMainScreen() throws Exception {
        AppPreferences store = new AppPreferences(RuntimeEnvironment.getApplication());
        // Written before the main screen is built, so the flag is already stored when that screen
        // starts.
        store.setAllConversionsPurchase(true);

        Intent toMain = pickAndCrop(Uri.fromFile(png("receipt.png")));
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("receipt.png", toMain.getStringExtra("upload_file_name"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Lets posted main-looper work run, so the conversion dialog is showing before
        // getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pub_to_pdf_conversion).performClick();
        // Runs the work posted by the click, so the item is queued before the store is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<FileItem> queued = store.getUploadingFiles();
        assertEquals(1, queued.size());
        assertEquals("receipt.png", queued.get(0).getName());
        assertEquals("IMAGE_TO_PDF", queued.get(0).getLocalConversionType());
        // The queued path must equal the upload_file_intent extra the camera screen sent.
        assertEquals(toMain.getStringExtra("upload_file_intent"), queued.get(0).getFilePath());
    }

    @Test
    public void galleryImageWithoutDisplayNameGoesToTheMainScreen() throws Exception {
        png("scan.png");
        // Registers the provider under the authority used in the Uri below. Only query is
        // replaced; other provider calls fall through to MainActivityInputsTest.OtherAppDocuments.
        Robolectric.buildContentProvider(UnnamedImages.class).create("com.example.gallery");

        Intent toMain = pickAndCrop(Uri.parse("content://com.example.gallery/scan.png"));

        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // With no display-name column, the intent to the main screen carries no file-name extra.
        assertNull(toMain.getStringExtra("upload_file_name"));
    }

    @Test
    public void failedCaptureCanBeTakenAgain() {
        TakePhotoActivity photo = readyCamera().get();
        photo.camera.release();
        // Releasing and clearing the camera makes every capture attempt fail.
        photo.camera = null; // as when the preview cannot start

        photo.findViewById(R.id.take_picture_button).performClick();
        photo.findViewById(R.id.take_picture_button).performClick();

        // Each of the two clicks must show its own toast, and the camera frame stays visible after
        // both failures.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.camera_frame).getVisibility());
    }

    @Test
    public void photoTakenRightBeforeLeavingIsStillCropped() {
        List<Runnable> saves = new ArrayList<>();
        // AsyncTask work is collected in the list instead of run, so the save can be run by hand
        // at a chosen moment.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        ActivityController<TakePhotoActivity> controller = readyCamera();

        controller.get().findViewById(R.id.take_picture_button).performClick();
        controller.pause();
        // The save runs only after pause(), and it must still start the cropper.
        saves.get(0).run();

        ShadowActivity.IntentForResult crop = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
    }
}
