/*
 * Captures a document photo with the back camera, or takes an image the user picks, runs it
 * through the crop screen, and sends the cropped image's Uri and a display name to MainActivity.
 * onResume checks the camera permission and opens the camera, and onPause releases it. After
 * takePicture starts a capture, SavePhotoTask writes jpegData to a timestamped JPEG, tags its EXIF
 * data and starts cropping; onActivityResult then forwards the crop and deletes the temporary
 * file. readyToCapture gates captures, cropPending keeps the camera closed after a picked image
 * goes to cropping, and cameraRotation feeds both the crop's initial rotation and the EXIF
 * orientation.
 */
package com.cyvetix.pdftoexcel.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvetix.pdftoexcel.R;
import com.crashlytics.android.Crashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TakePhotoActivity extends AppCompatActivity {
    private Handler mHandler;

    SurfaceHolder previewHolder;

    Camera camera;

    private ImageView colorImage;

    private LinearLayout detectingLayout;
    private LinearLayout processingLayout;

    private FrameLayout flashFrame;
    private FrameLayout mediaFrame;
    private FrameLayout cameraFrame;
    private FrameLayout overlayFrame;
    private FrameLayout mediaPictureButton;
    private FrameLayout takePictureButton;
    private FrameLayout flashAnimFrame;
    FrameLayout flashButton;


    private Uri selectedUri;
    /**
     * Uri string of a picked image, set for request 106. onActivityResult names the upload after
     * it and clears it when cropping fails or is cancelled.
     */
    private String sourceUri;

    /**
     * Records the requested torch state even when no camera is open to apply it.
     */
    boolean flashOn;

    /**
     * JPEG bytes of the latest capture, which SavePhotoTask writes to disk; they must be set
     * before the task runs.
     */
    byte[] jpegData;
    private SurfaceView previewSurface;
    /**
     * Display rotation in degrees (0, 90, 180 or 270), set by setCameraOrientation. It seeds the
     * crop screen's initial rotation and the EXIF orientation tag.
     */
    private int cameraRotation = 0;

    private boolean shutterSoundEnabled = true;
    /**
     * Set when a picked image is sent to cropping. The next openCamera then shows the processing
     * layout instead of opening the camera, and clears the flag.
     */
    private boolean cropPending;

    ImageView flashImage;

    /**
     * Path of the JPEG saved by the latest capture. onActivityResult reads it for the fallback
     * name and deletes the file.
     */
    private String capturedFilePath;

    private boolean busy;
    boolean capturing;
    /**
     * Gate for takePicture: cleared when a capture starts, and set again when savePhoto finishes
     * or when the capture call throws.
     */
    boolean readyToCapture;

    private SurfaceHolder.Callback surfaceCallback;

    /**
     * Folder named after the app on external storage; it holds captures until cropping ends.
     */
    private File photoDirectory;

    /**
     * Created on the first audible shutter and reused after that; released in onDestroy.
     */
    private MediaPlayer shutterSound = null;

    /**
     * Colon-separated date pattern used for the EXIF DateTime and DateTimeDigitized tags.
     */
    private SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    /**
     * Registered in onStart and unregistered in onStop, which throws if the receiver is not
     * registered.
     */
    private BroadcastReceiver notificationReceiver = new CancelResultReceiver(this);

    /**
     * findMatchingSize compares each size's ratio against this value using exact float equality.
     */
    float targetAspectRatio;

    /**
     * Handles the crop screen's result and a picked image (request 106). A picked image is sent on
     * to cropping, and a finished crop is sent to MainActivity. After any crop result, successful
     * or not, the captured file and its folder are removed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 203 is the crop screen result.
        if (requestCode == 203) {
            CropImage.ActivityResult result = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    result = CropImage.getActivityResult(data);
                    // MainActivity receives the cropped image's Uri as a string under
                    // upload_file_intent, and optionally a name under upload_file_name.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("upload_file_intent", result.getUri().toString());
                    // A picked image is named after its source. getDisplayName is called twice
                    // here: once to test for null and once for the value.
                    if (sourceUri != null && getDisplayName(Uri.parse(sourceUri)) != null) {
                        intent.putExtra("upload_file_name", getDisplayName(Uri.parse(sourceUri)));
                    } else if (capturedFilePath != null) {
                        // Fallback for camera captures: "/sd/App/Img-20240101-120000.jpg" gives
                        // "Img-20240101-120000". If there is no source URI and no captured path,
                        // no name is passed and MainActivity names the file from the cropped Uri.
                        String fileName = capturedFilePath.substring(capturedFilePath.lastIndexOf("/") + 1, capturedFilePath.lastIndexOf("."));
                        intent.putExtra("upload_file_name", fileName);
                    }
                    // CLEAR_TOP brings an existing MainActivity to the front and drops the screens
                    // above it; this screen also finishes itself.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(TakePhotoActivity.this, getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Clearing sourceUri keeps a later camera capture from being named after a picked
                // image.
                sourceUri = null;
            } else if (resultCode == RESULT_CANCELED) {
                sourceUri = null;
            }

            // Images picked from the gallery leave no captured file or photo directory behind
            if (capturedFilePath != null) {
                new File(capturedFilePath).delete();
            }

            // File.delete removes a directory only when it is empty, so the folder stays if other
            // files remain in it.
            if (photoDirectory != null) {
                photoDirectory.delete();
            }
        }
        // Only a successful pick that returns data starts cropping. A failed pick that returns
        // data shows an error and closes the screen, and a result without data is ignored.
        if (resultCode == RESULT_OK && requestCode == 106 && data != null) {
            // With cropPending set, openCamera shows the processing layout instead of opening the
            // camera and then clears the flag.
            cropPending = true;
            showProcessingLayout();
            selectedUri = data.getData();
            sourceUri = selectedUri.toString();
            // The picked image is cropped with the rotation last computed for the camera display,
            // and the crop output is saved as JPEG.
            CropImage.activity(selectedUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAllowCounterRotation(true)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setInitialRotation(cameraRotation)
                    .start(this);
        } else if (resultCode != RESULT_OK && requestCode == 106 && data != null) {
            Toast.makeText(this, getResources().getString(R.string.cannot_get_file_info), Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * Binds the views, attaches the surface callback to the preview holder, and wires the capture,
     * flash and gallery buttons. The camera itself opens later, from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        mHandler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }


        previewSurface = findViewById(R.id.surfaceView);
        previewHolder = previewSurface.getHolder();

        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        takePictureButton = findViewById(R.id.take_picture_button);
        flashButton = findViewById(R.id.flash_button);
        mediaPictureButton = findViewById(R.id.media_picture_button);

        flashImage = findViewById(R.id.flash_image);

        detectingLayout = findViewById(R.id.detecting_document_layout);
        processingLayout = findViewById(R.id.processing_document_layout);
        colorImage = findViewById(R.id.color_image);

        mediaFrame = findViewById(R.id.media_frame);
        cameraFrame = findViewById(R.id.camera_frame);
        flashFrame = findViewById(R.id.flash_frame);
        flashAnimFrame = findViewById(R.id.flash_anim_frame);
        overlayFrame = findViewById(R.id.frame_overlay);


        surfaceCallback = new TakePhotoSurfaceCallback(this);

        previewHolder.addCallback(surfaceCallback);

        takePictureButton.setOnClickListener(new CaptureClickListener(this));

        flashButton.setOnClickListener(new FlashToggleClickListener(this));

        mediaPictureButton.setOnClickListener(new MediaPickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shutterSound != null)
            shutterSound.release();
        Log.i("CameraApp", "Background thread destroyed");
    }


    /**
     * The camera is released whenever the screen leaves the foreground. The preview callback is
     * removed first, and the field is set to null so that setFlashMode and later calls see no
     * camera until openCamera runs again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

    }

    /**
     * Request 203 carries the camera permission answer. On a grant the screen restarts itself, so
     * onResume finds the permission and opens the camera. On a denial, or on an empty result from
     * an interrupted request, it shows a message and closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode == 203){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(new Intent(TakePhotoActivity.this, TakePhotoActivity.class));
            } else {
                Toast.makeText(this, getString(R.string.permission_camera_denied), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    /**
     * Every resume checks the permission again, so a permission revoked while the screen was
     * paused brings the dialog back instead of opening the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ensureCameraPermission();
    }

    /**
     * Resets the controls to camera mode on every start, so the processing overlay from an earlier
     * crop does not stay on screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        showCameraControls();

        IntentFilter filter = new IntentFilter("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");

        registerReceiver(notificationReceiver, filter, "com.cyvetix.pdftoexcel.PRIVATE", null);

    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Without the camera permission, shows an explanation dialog that cannot be cancelled; with
     * it, opens the camera. The button listener is set after show() because getButton only returns
     * a button once the dialog is shown. A listener set this way runs instead of the builder's
     * automatic dismiss, and CameraPermissionListener is handed the dialog.
     */
    private void ensureCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            View view = LayoutInflater.from(this).inflate(R.layout.camera_dialog_info, null);



            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setView(view)
                    .setPositiveButton(getString(R.string.ok_i_understand), null)
                    .create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CameraPermissionListener(this, dialog));
        } else {
            openCamera();

        }
    }

    /**
     * Shows the capture controls and hides the processing overlay; showProcessingLayout switches
     * exactly the same five views the other way.
     */
    private void showCameraControls() {
        processingLayout.setVisibility(View.GONE);
        overlayFrame.setVisibility(View.GONE);
        flashFrame.setVisibility(View.VISIBLE);
        mediaFrame.setVisibility(View.VISIBLE);
        cameraFrame.setVisibility(View.VISIBLE);

    }

    /**
     * Plays the shutter sound only when the notification stream volume is above zero, so a
     * silenced phone stays silent. MediaPlayer.create may return null, and then nothing plays.
     */
    private void playShutterSound() {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int vol = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (vol != 0) {
            if (shutterSound == null)
                shutterSound = MediaPlayer.create(this,
                        Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (shutterSound != null)
                shutterSound.start();
        }
    }

    final void showProcessingLayout() {
        processingLayout.setVisibility(View.VISIBLE);
        overlayFrame.setVisibility(View.VISIBLE);
        flashFrame.setVisibility(View.GONE);
        mediaFrame.setVisibility(View.GONE);
        cameraFrame.setVisibility(View.GONE);

    }

    /**
     * Opens the default camera, unless the activity is returning from the crop screen.
     */
    public void openCamera() {
        if (!cropPending) {
            if (previewSurface == null) {
                initPreview();
            }
            busy = false;
            try {
                // Camera.open throws a RuntimeException when the camera is unavailable, for
                // example while another app holds it; the error is logged and no camera is opened.
                camera = Camera.open();
                // The orientation is computed right after opening, so cameraRotation matches this
                // camera before any capture.
                setCameraOrientation(this, Camera.CameraInfo.CAMERA_FACING_BACK, camera);
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
            }
        } else {
            //this is the case of BACK_BUTTON press from CropImageActivity
            showProcessingLayout();
            cropPending = false;
        }
    }

    /**
     * Takes a picture if the camera is ready for it. The camera stays not ready until the photo has been handled.
     *
     * @return whether the capture was started
     */
    public boolean takePicture() {
        if (readyToCapture) {
            // The flag drops before the capture call, so a second tap cannot start another capture
            // while this one is pending.
            readyToCapture = false;
            try {
                busy = false;
                camera.takePicture(null, null, new PictureTakenCallback(this));
                return true;
            } catch (RuntimeException e) {
                // If the call throws, the gate reopens and the controls come back so the user can
                // try again.
                readyToCapture = true;
                showCameraControls();
                Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return false;
    }

    /**
     * Rebinds the surface view and its callback; openCamera calls this only when previewSurface is
     * null.
     */
    public void initPreview() {
        previewSurface = findViewById(R.id.surfaceView);
        previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(surfaceCallback);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewSurface.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the flash button's look, records the state in flashOn and applies it to the camera;
     * setFlashOn does the same for the on state.
     */
    public void setFlashOff() {
        flashButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_rounded_shape));
        flashImage.setImageResource(R.drawable.flash_off_white);


        flashOn = false;
        setFlashMode(flashOn);
    }

    public void setFlashOn() {
        flashButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_rounded_shape_clicked));

        flashImage.setImageResource(R.drawable.flash_on_white);


        flashOn = true;
        setFlashMode(flashOn);
    }

    /**
     * Finds the biggest size in the given list
     */
    final Camera.Size findLargestSize(List<Camera.Size> supportedPreviewSizes,
                                          int w, int h) {

        // The list must not be empty, since get(0) throws on an empty list. On a tie the earlier
        // size is kept, because only a strictly larger area replaces it.
        Camera.Size biggest = supportedPreviewSizes.get(0);

        int biggestArea = biggest.width * biggest.height;

        for (Camera.Size size : supportedPreviewSizes) {
            int area = size.width * size.height;
            if (area > biggestArea) {
                biggest = size;
                biggestArea = area;
            }
        }
        return biggest;
    }

    /**
     * Set Orientation based on current rotation angle
     */
    public void setCameraOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = activity.getWindowManager()
                .getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Example: a back camera mounted at 90 with display rotation 0 gives (90 - 0 + 360) % 360
        // = 90, and with rotation 90 it gives 0. A front camera at 270 with rotation 0 gives (270
        // + 0) % 360 = 270, and then (360 - 270) % 360 = 90 undoes the mirroring.
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        // Stored so that the crop screen and the EXIF tag use the same angle as the preview.
        cameraRotation = result;
    }

    /**
     * Finds the biggest size whose aspect ratio matches the target aspect ratio
     */
    Camera.Size findMatchingSize(List<Camera.Size> supportedPreviewSizes, int width, int height) {
        Camera.Size biggest = supportedPreviewSizes.get(0);

        // biggestArea starts at 0 unless the first size matches, so any matching size replaces a
        // first entry that does not match; if nothing matches, the first size is returned anyway.
        // Example with a 4/3 target: among 1920x1080, 640x480 and 1280x960, the result is
        // 1280x960, because 640/480 and 1280/960 give the same float and 1280x960 has the larger
        // area.
        int biggestArea = 0;

        if ((float) biggest.width / biggest.height == targetAspectRatio) {
            biggestArea = biggest.width * biggest.height;
        }

        for (Camera.Size size : supportedPreviewSizes) {
            if ((float) size.width / size.height == targetAspectRatio) {
                int area = size.width * size.height;
                if (area > biggestArea) {
                    biggest = size;
                    biggestArea = area;
                }
            }
        }
        return biggest;
    }

    /**
     * Sets the flash on the backside of the phone
     *
     * @param flashMode whether the torch should be on
     * @return whether the torch was turned on
     */
    public boolean setFlashMode(boolean flashMode) {
        // Returns false when the device reports no flash or no camera is open; otherwise it
        // applies torch or off and returns the requested state.
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(flashMode ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);

                return flashMode;
            }
        }
        return false;
    }

    /**
     * Saves the captured photo with its EXIF data and then opens the crop screen for it.
     */
    public class SavePhotoTask extends AsyncTask<Void, Void, Void> {
        // Read on the main thread before the save starts, since onPause may release the camera
        // while the photo is being saved.
        private Camera.Size pictureSize;

        /**
         * The file write runs off the main thread. onPostExecute has nothing to do, because
         * savePhoto starts the crop screen itself.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            savePhoto();
            return null;
        }

        @Override
        protected void onPreExecute() {
            pictureSize = camera.getParameters().getPictureSize();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

        public void savePhoto() {
            playShutterSound();
            // If the folder cannot be created, the FileOutputStream below fails with
            // FileNotFoundException, which ends the save.
            photoDirectory = new File(Environment
                    .getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name));

            if (!photoDirectory.exists()) {
                photoDirectory.mkdir();
            }
            try {
                try {
                    // Names follow the pattern Img-yyyyMMdd-HHmmss.jpg, so two captures within the
                    // same second map to the same path.
                    capturedFilePath = (Environment
                            .getExternalStorageDirectory()
                            .toString()) + "/" + getString(R.string.app_name) + "/Img-" + new SimpleDateFormat(
                            "yyyyMMdd-HHmmss")
                            .format(new Date()) + ".jpg";

                    // The stream is closed whether or not the write succeeds.
                    FileOutputStream outStream = new FileOutputStream(
                            capturedFilePath);

                    try {
                        outStream.write(jpegData);
                    } finally {
                        outStream.close();
                    }

                } catch (FileNotFoundException e) {
                    // A failed write is logged and the crop screen is not started; the finally
                    // block still reopens capture.
                    Crashlytics.logException(e);
                    return;
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    return;
                }

                // EXIF failures are only logged, and the photo is still cropped without these
                // tags.
                try {
                    ExifInterface exif = new ExifInterface(capturedFilePath);

                    exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "Generated using " + getString(R.string.app_name));

                    String timeStamp = exifDateFormat.format(new Date().getTime());

                    exif.setAttribute(ExifInterface.TAG_DATETIME, timeStamp);

                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientationTag(cameraRotation));

                    exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, timeStamp);

                    exif.setAttribute(ExifInterface.TAG_SOFTWARE, getString(R.string.app_name));

                    exif.saveAttributes();

                } catch (IOException e) {
                    Crashlytics.logException(e);
                }

                File capturedFile = new File(capturedFilePath);

                // The crop result comes back to onActivityResult under the crop screen's request
                // code.
                CropImage.activity(Uri.fromFile(capturedFile))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAllowCounterRotation(true)
                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setInitialRotation(cameraRotation)
                        .start(TakePhotoActivity.this);
            } finally {
                // Runs on every exit from the outer try, including the early returns, so the
                // capture gate reopens after each save attempt.
                readyToCapture = true;
            }
        }
    }

    /**
     * Returns the display name of the content, or the last path segment when the query gives no cursor.
     */
    public String getDisplayName(Uri uri) {
        String displayName = null;
        if (uri != null) {
            Cursor cursor = null;
            try {
                // For a content Uri, the provider's DISPLAY_NAME column supplies the name; a
                // cursor with no rows leaves the result null.
                cursor = getContentResolver().query(uri, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Throwable e) {
                // If the query throws after a cursor was obtained, the cursor is closed and
                // whatever name was read so far, possibly null, is returned. If it throws before
                // that, the name is taken from the Uri text instead.
                if (cursor != null) {
                    cursor.close();
                    return displayName;
                }
                return uri.toString().substring(uri.toString().lastIndexOf('/') + 1).replaceAll("%20", " ");
            }
            if (cursor != null) {
                cursor.close();
            } else {
                // Fallback example: a Uri ending in /docs/My%20Scan.jpg gives "My Scan.jpg"; only
                // %20 is decoded.
                displayName = uri.toString().substring(uri.toString().lastIndexOf('/') + 1).replaceAll("%20", " ");
            }
        }
        return displayName;
    }

    /**
     * Maps a clockwise angle to the EXIF orientation value: 0 to 1 (normal), 90 to 6, 180 to 3 and
     * 270 to 8. Any other angle falls back to 1.
     */
    private String exifOrientationTag(int rotation) {
        switch (rotation) {
            case 180:
                return "3";
            case 90:
                return "6";
            case 270:
                return "8";
            case 0:
                return "1";
            default:
                break;
        }
        return "1";
    }
}
