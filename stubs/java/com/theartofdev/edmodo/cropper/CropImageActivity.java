/*
 * Stand-in for the cropper library's crop screen (see CropImage): no crop window. It reads the image,
 * turns it by the initial rotation, writes it to the cache folder in the requested format and quality,
 * and finishes with RESULT_OK and the new file's Uri, or with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
 * and the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Uri source = request.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
            Bitmap bitmap;
            InputStream in = getContentResolver().openInputStream(source);
            try {
                // The image is decoded at full size and its EXIF orientation is not applied. The
                // real cropper samples large images down and applies it.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + source);
            }
            int rotation = request.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ROTATION, 0);
            if (rotation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(request.getStringExtra(CropImage.CROP_IMAGE_EXTRA_FORMAT));
            String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
            File output = File.createTempFile("cropped", suffix, getCacheDir());
            FileOutputStream out = new FileOutputStream(output);
            try {
                bitmap.compress(format, request.getIntExtra(CropImage.CROP_IMAGE_EXTRA_QUALITY, 90), out);
            } finally {
                out.close();
            }
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(output));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
