/*
 * Handles the image-to-Excel choice. With several files or no imageUri it starts conversion at
 * once. For a single image it reads the orientation, sets activity.imageToPdf to false and opens
 * the crop screen. The false flag separates this flow from the image-to-PDF listener, which sets
 * it true. The dialog is dismissed on both paths.
 */
package com.cyvetix.pdftoexcel.activities;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.ImageOrientation;
import com.crashlytics.android.Crashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class ImageToExcelClickListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    ImageToExcelClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Every selected file gets the Excel markers in its two conversion-type fields before
        // either branch runs.
        for (int i = 0; i < activity.selectedFiles.size(); i++) {
            activity.selectedFiles.get(i).setConversionType("CC-IMG2XLS");
            activity.selectedFiles.get(i).setLocalConversionType("IMAGE_TO_EXCEL");
        }
        // Several files, or a missing imageUri, skip cropping entirely.
        if (activity.selectedFiles.size() > 1 || activity.imageUri == null) {
            activity.startConversion();
        } else {
            try {
                InputStream inputStream = activity.getContentResolver().openInputStream(activity.imageUri);
                // The orientation result is discarded here. Only stream and decode failures
                // matter, and they are logged to Crashlytics without stopping the crop.
                ImageOrientation.getOrientation(activity.decodeStream(inputStream));

            } catch (FileNotFoundException e) {
                Crashlytics.logException(e);
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
            activity.imageToPdf = false;
            // The crop is saved as JPEG at quality 90, with a 5% initial window padding, rotation
            // allowed and flipping off. start(activity) returns the cropped result to the
            // activity.
            CropImage.activity(activity.imageUri)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setAllowRotation(true)
                    .setAllowCounterRotation(true)
                    .setAllowFlipping(false)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setOutputCompressQuality(90)
                    .setInitialCropWindowPaddingRatio(.05f)
                    .setBorderLineColor(ContextCompat.getColor(activity, R.color.gray_border))
                    .setBorderCornerColor(ContextCompat.getColor(activity, R.color.gray_border))
                    .setGuidelinesColor(ContextCompat.getColor(activity, R.color.gray_border))
                    .start(activity);
        }
        dialog.dismiss();
    }
}
