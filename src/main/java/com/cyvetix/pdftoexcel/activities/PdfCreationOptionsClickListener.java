/*
 * Reads the two radio groups of the PDF creation dialog into activity.compressionLevel and
 * activity.pageSize. It then starts PDFCreationJob with those values and a final argument of 1.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.pdfCreation.PDFCreationJob;

class PdfCreationOptionsClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final RadioGroup sizeGroup;
    final RadioGroup rangeGroup;

    PdfCreationOptionsClickListener(MainActivity activity, RadioGroup sizeGroup, RadioGroup rangeGroup) {
        this.activity = activity;
        this.sizeGroup = sizeGroup;
        this.rangeGroup = rangeGroup;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int radioButtonID = sizeGroup.getCheckedRadioButtonId();
        // Low maps to 2 and medium to 1. Any other button, or no selection (-1), maps to 0.
        if (radioButtonID == R.id.radio_button_low) {
            activity.compressionLevel = 2;
        } else if (radioButtonID == R.id.radio_button_medium) {
            activity.compressionLevel = 1;
        } else {
            activity.compressionLevel = 0;
        }
        radioButtonID = rangeGroup.getCheckedRadioButtonId();
        // Cropped part maps to 0 and letter to 1; anything else, including no selection, maps to
        // 2.
        if (radioButtonID == R.id.radio_button_cropped_part) {
            activity.pageSize = 0;
        } else if (radioButtonID == R.id.radio_button_letter) {
            activity.pageSize = 1;
        } else {
            activity.pageSize = 2;
        }

        PDFCreationJob.start(activity, activity.compressionLevel, activity.pageSize, 1);
    }
}
