package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The camera screen's gallery pick goes through the cropper and comes back to the main screen as a conversion. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    @Test
    public void galleryPickIsCroppedAndQueuedFromTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences store = new AppPreferences(app);
        store.setAllConversionsPurchase(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File photo = new File(app.getCacheDir(), "receipt.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();

        camera.findViewById(R.id.media_picture_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(106, pick.requestCode);
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(camera).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent toMain = shadowOf(camera).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("receipt.png", toMain.getStringExtra("upload_file_name"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pub_to_pdf_conversion).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<FileItem> queued = store.getQueuedFiles();
        assertEquals(1, queued.size());
        assertEquals("receipt.png", queued.get(0).getName());
        assertEquals("IMAGE_TO_PDF", queued.get(0).getPageRange());
        assertEquals(toMain.getStringExtra("upload_file_intent"), queued.get(0).getOutputPath());
    }
}
