/*
 * Handles the image-to-PDF choice. Multiple files, or no imageUri, go straight to startConversion.
 * A single image is probed for orientation, activity.imageToPdf is set true, and the crop screen
 * opens. The Excel listener sets the same flag false, which is how the two flows share the one
 * crop screen. The dialog closes either way.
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

class ImageToPdfClickListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;
    ImageToPdfClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Every selected file gets the same pair of markers in its two conversion-type fields
        // before either branch runs.
        for (int i = 0; i < activity.selectedFiles.size(); i++) {
            activity.selectedFiles.get(i).setConversionType("2PDF");
            activity.selectedFiles.get(i).setLocalConversionType("IMAGE_TO_PDF");
        }

        // Cropping is offered only for exactly one file with a known URI.
        if (activity.selectedFiles.size() > 1 || activity.imageUri == null) {
            activity.startConversion();
        } else {
            try {
                InputStream inputStream = activity.getContentResolver().openInputStream(activity.imageUri);
                // The orientation value is not kept. A missing file or read error is only logged,
                // and the crop still opens.
                ImageOrientation.getOrientation(activity.decodeStream(inputStream));

            } catch (FileNotFoundException e) {
                Crashlytics.logException(e);
            } catch (IOException e) {
                Crashlytics.logException(e);
            }

            activity.imageToPdf = true;
            // These crop options match the Excel flow: JPEG at quality 90, 5% padding, gray guides
            // and borders, rotation on and flipping off. The result comes back to the activity.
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
