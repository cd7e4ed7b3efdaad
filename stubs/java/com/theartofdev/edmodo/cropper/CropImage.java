/*
 * Stand-in for the image cropper library (com.theartofdev.edmodo.cropper is not served, and the served
 * fork needs appcompat/core versions whose resources do not build here). It has no crop window: its
 * CropImageActivity turns the image by the initial rotation, writes it in the requested format and
 * answers with the new file's Uri. The crop-window options (guidelines, colours, padding, rotate and
 * flip buttons) are accepted and have nothing to act on.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_ROTATION = "CROP_IMAGE_EXTRA_ROTATION";
    static final String CROP_IMAGE_EXTRA_FORMAT = "CROP_IMAGE_EXTRA_FORMAT";
    static final String CROP_IMAGE_EXTRA_QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result that CropImageActivity returned, or null when it returned no data (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT),
                (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int initialRotation;
        private Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
        private int outputCompressQuality = 90;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) { return this; }
        public ActivityBuilder setAllowRotation(boolean allowRotation) { return this; }
        public ActivityBuilder setAllowCounterRotation(boolean allowCounterRotation) { return this; }
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) { return this; }
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) { return this; }
        public ActivityBuilder setBorderLineColor(int color) { return this; }
        public ActivityBuilder setBorderCornerColor(int color) { return this; }
        public ActivityBuilder setGuidelinesColor(int color) { return this; }

        public ActivityBuilder setInitialRotation(int degrees) {
            initialRotation = degrees;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            outputCompressFormat = format;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            outputCompressQuality = quality;
            return this;
        }

        /** Starts CropImageActivity; its answer comes to onActivityResult with request code 203. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_ROTATION, initialRotation);
            intent.putExtra(CROP_IMAGE_EXTRA_FORMAT, outputCompressFormat.name());
            intent.putExtra(CROP_IMAGE_EXTRA_QUALITY, outputCompressQuality);
            activity.startActivityForResult(intent, 203);
        }
    }

    /**
     * This result holds only the output Uri and the error. The real library's result also carries
     * the original Uri, the crop rectangle and the rotation.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() { return uri; }
        public Exception getError() { return error; }
    }
}
