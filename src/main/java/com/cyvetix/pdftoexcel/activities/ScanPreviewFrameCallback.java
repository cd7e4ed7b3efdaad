/*
 * Turns camera preview frames into RGBA OpenCV images and hands them to the activity's image
 * handler for scanning. Flags on ScannerActivity gate this: a pending stop shuts the camera, and
 * processingFrame is set here so later frames are skipped until something else clears it.
 */
package com.cyvetix.pdftoexcel.activities;

import android.hardware.Camera;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import com.cyvetix.pdftoexcel.scanner.ScanProcessor;

class ScanPreviewFrameCallback implements Camera.PreviewCallback {

    final ScannerActivity activity;

    ScanPreviewFrameCallback(ScannerActivity activity) {
        this.activity = activity;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (this.activity.stopRequested) {
            this.activity.stopCamera();
        }

        if (this.activity.scanEnabled && !this.activity.processingFrame && !this.activity.stopRequested) {
            this.activity.processingFrame = true;
            // NV21 frame: full-height luma plane followed by a half-height chroma plane
            Mat frame = new Mat(new Size(size.width, size.height * 1.5), CvType.CV_8UC1);
            frame.put(0, 0, data);
            Mat rgba = new Mat(new Size(size.width, size.height), CvType.CV_8UC4);
            Imgproc.cvtColor(frame, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            frame.release();
            // Message code 1 carries a ScanProcessor whose second flag is on unless manual mode is
            // set.
            this.activity.imageHandler.sendMessage(1, new ScanProcessor(rgba, !this.activity.manualMode, true, true));
        }
    }
}
