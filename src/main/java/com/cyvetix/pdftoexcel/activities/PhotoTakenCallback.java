package com.cyvetix.pdftoexcel.activities;

import android.hardware.Camera;

import com.cyvetix.pdftoexcel.scanner.ScanProcessor;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

/**
 * Turns a captured JPEG or raw frame into a single-row Mat and queues it for scanning.
 */
class PhotoTakenCallback implements Camera.PictureCallback {
    final ScannerActivity activity;

    PhotoTakenCallback(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        this.activity.onPictureReceived();
        Camera.Size size = camera.getParameters().getPictureSize();
        // The Mat has the picture's width and height, with type CV_8UC1, and is filled from offset 0
        // with the raw callback bytes.
        Mat mat = new Mat(new Size(size.width, size.height), CvType.CV_8UC1);
        mat.put(0, 0, data);
        ScanProcessor scanProcessor = new ScanProcessor(mat, false, true, true);
        // Clear readyToCapture only after queueing, so another shot can't start before this one is
        // submitted.
        activity.scanHandler.submit(2, scanProcessor);
        activity.readyToCapture = true;
    }
}
