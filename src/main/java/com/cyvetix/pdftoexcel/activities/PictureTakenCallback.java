/*
 * Receives the JPEG bytes from the camera and stores them, along with the camera, on the photo
 * activity. It then starts a SavePhotoTask from that activity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {
        final TakePhotoActivity activity;

        PictureTakenCallback(TakePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            activity.jpegData = data;
            activity.camera = camera;
            activity.new SavePhotoTask().execute();
        }
    }
